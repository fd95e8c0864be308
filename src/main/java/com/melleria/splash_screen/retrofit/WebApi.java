/*
 * Wraps each ApiInterface call in the same asynchronous pattern: show a SpotsDialog on the given
 * context, get the call through a new NetworkService, which reuses the shared Retrofit instance,
 * and enqueue it. Exactly one of the two callbacks runs per call, and each hides the dialog before
 * handing the raw Response or the Throwable to the caller's WebServiceResponseListner. Methods
 * that take a token send it as the session cookie; the sign-in, registration, forgotten-credential
 * and news calls send none. Nothing here inspects the reply, so status checks and reading
 * APIResponse fields are left to the listener.
 */
package com.melleria.splash_screen.retrofit;

import android.content.Context;

import com.melleria.splash_screen.webservices.WebServiceResponseListner;
import com.google.gson.JsonObject;

import dmax.dialog.SpotsDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebApi {

    /**
     * c must be able to show a dialog, since the dialog is shown on it at once; the JSON body is
     * sent as given, with no cookie.
     */
    public static void getLoginApi(Context c, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        // A new dialog is made per call, so two overlapping calls show two dialogs, each hidden by
        // its own callbacks.
        SpotsDialog dialog=new SpotsDialog(c);
        // The dialog is shown before the request starts and stays until a callback hides it, so
        // the user sees progress for the whole round trip.
        dialog.show();
        NetworkService networkService = new NetworkService();

        // Creating the Call sends nothing; the request goes out only at enqueue.
        Call<APIResponse> call = networkService.getRetroAPI().signin(yourJsonObject);
        // enqueue returns at once and runs the request off the main thread. On Android, Retrofit
        // delivers the callbacks back on the main thread, so they may touch the dialog and views.
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                // onResponse runs for any HTTP status, 4xx and 5xx included, so the listener must
                // check response.isSuccessful() and a null body before reading APIResponse.
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                // onFailure covers a missing connection, the 30-second timeouts set in
                // NetworkService, and a reply Gson cannot decode into APIResponse.
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Follows the same flow as sign-in, posting to forgetPassword with no cookie.
     */
    public static void forgotPasswordApi(Context c,JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {

        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        // A new NetworkService per call costs little, because the Retrofit instance behind it is
        // static and built once.
        NetworkService networkService = new NetworkService();

        Call<APIResponse> call = networkService.getRetroAPI().forgetPassword(yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }  public static void forgetUserIDApi(Context c,JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {

        // forgetUserIDApi begins on the line that closes the previous method and follows the same
        // flow against forgetUserID, with no cookie.
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();

        Call<APIResponse> call = networkService.getRetroAPI().forgetUserID(yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * token goes out unchanged as the cookie header value; if it is null, Retrofit leaves the
     * header out and the request is sent with no session.
     */
    public static void getLogOutApi(Context c, String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        // token names the session to end; the outcome arrives in SignOutResult.
        Call<APIResponse> call = networkService.getRetroAPI().signout(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }
    /**
     * Registration follows the same flow, with the body posted to Register and no cookie.
     */
    public static void getSignUpApi(Context c, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().registerUser(yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Changes the login password through ChangeLoginPassword, sending token as the cookie; the
     * transaction password has its own method below.
     */
    public static void getChangePasswordApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().changeLoginPassword(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Follows the same flow against ChangeTranPassword, with token as the cookie.
     */
    public static void getChangeTransPasswordApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().changeTranPassword(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Calls getUserInfo, whose path is getUserFullInfo, with token as the cookie.
     */
    public static void getGetUserInfoApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().getUserInfo(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Requests a password OTP with token as the cookie; this method only starts the request and
     * leaves all reply handling to the listener.
     */
    public static void getPasswordOTPApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().getPasswordOTP(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }
    /**
     * The transaction counterpart of getPasswordOTPApi, posting to getTransactionOTP with token as
     * the cookie.
     */
    public static void getTransactionOTPApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().getTransactionOTP(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Fetches through get10TranInfo with token as the cookie.
     */
    public static void get10TranInfoApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().get10TranInfo(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Despite its name, this posts to the SendToSecure endpoint, not MakeTransaction; token is the
     * cookie.
     */
    public static void makeSecureWalletTransactionApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().sendToSecure(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }
    /**
     * Posts to MakeTransaction with token as the cookie; each call enqueues a new request, so
     * calling it twice sends the body twice.
     */
    public static void makeTransactionApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().makeTransaction(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * isGlobal true fetches getGlobalTranInfo and false fetches getAllTranInfo. Both replies reach
     * the same listener with the same type, so the caller must remember which flag it passed.
     */
    public static void getTransactionsApi(Context c,String token, JsonObject yourJsonObject, boolean isGlobal, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        // The proxy is held in a local so either branch below can create its call from it.
        ApiInterface apiInterface = networkService.getRetroAPI();
        // Global feed or the user's own transactions
        Call<APIResponse> call;
        if (isGlobal){        call = apiInterface.getGlobalTranInfo(token,yourJsonObject); }
        else {  call = apiInterface.getAllTranInfo(token,yourJsonObject); }
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                // This is the same callback pair as every other method, so the listener gets no
                // hint of which endpoint produced the response.
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Fetches getTranFee with token as the cookie and hands the reply to the listener without
     * inspection.
     */
    public static void getTranFeeApi(Context c,String token, JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().getTranFee(token,yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }

    /**
     * Besides sign-in, registration and the two forgotten-credential calls, this is the only call
     * here that takes no token.
     */
    public static void getTodayNewsApi(Context c,JsonObject yourJsonObject, final WebServiceResponseListner webServiceResponseListner) {
        SpotsDialog dialog=new SpotsDialog(c);
        dialog.show();
        NetworkService networkService = new NetworkService();
        Call<APIResponse> call = networkService.getRetroAPI().getTodayNews(yourJsonObject);
        call.enqueue(new Callback<APIResponse>() {
            @Override
            public void onResponse(Call<APIResponse> call, Response<APIResponse> response) {
                // The dialog is hidden before the listener runs, so a listener that starts another
                // call does not leave this call's dialog on screen.
                dialog.hide();
                webServiceResponseListner.onResponse(response);
            }

            @Override
            public void onFailure(Call<APIResponse> call, Throwable t) {
                dialog.hide();
                webServiceResponseListner.onFailure(t);
            }
        });
    }
}
