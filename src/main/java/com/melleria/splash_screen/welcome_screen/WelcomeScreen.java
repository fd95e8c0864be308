/*
 * Signs the user in and then acts as the menu for every other screen. A sign-in click checks the
 * two fields and the network, posts the login request, and on success saves the session id, user
 * id and logged-in flag in PrefsManager. It then swaps the sign-in form for the menu and fetches
 * the profile. The profile call relies on that saved session and id, so it runs only from a
 * successful sign-in reply; the other screens read what both calls stored.
 */
package com.melleria.splash_screen.welcome_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleria.R;
import com.melleria.splash_screen.beans.GetUserFullInfoResultBean;
import com.melleria.splash_screen.profile.ProfileActivity;
import com.melleria.splash_screen.retrofit.APIResponse;
import com.melleria.splash_screen.retrofit.WebApi;
import com.melleria.splash_screen.send_tpc_to_other_screen.SendTPCtoOtherScreen;
import com.melleria.splash_screen.send_tpc_to_secure_wallet_screen.SendTPCtoSecureWalletScreen;
import com.melleria.splash_screen.transaction_history_screen.TransactionHistoryScreen;
import com.melleria.splash_screen.update_profile_screen.UpdateProfileScreen;
import com.melleria.splash_screen.utils.ConnectionDetector;
import com.melleria.splash_screen.utils.PrefsManager;
import com.melleria.splash_screen.utils.ServiceConstants;
import com.melleria.splash_screen.webservices.WebServiceResponseListner;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * The launcher: signs the user in, saves the session and the profile in PrefsManager, then offers
 * one button for each screen. Every screen's "Session Timeout" comes back here.
 */
public class WelcomeScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Prefix of the Set-Cookie value whose remainder, up to the first ';', is the session id.
     */
    private static final String SESSION_COOKIE = "ASP.NET_SessionId=";
    private Context context;
    private PrefsManager prefsManager;
    private EditText etUserId, etPassword;
    private LinearLayout llSignin, llMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        context = this;
        prefsManager = new PrefsManager(context);
        viewInitialisation();
    }

    /**
     * Gives all seven buttons the same listener; onClick tells them apart by view id.
     */
    private void viewInitialisation() {
        ((TextView) findViewById(R.id.toolbarTitle)).setText("Welcome");
        etUserId = findViewById(R.id.et_user_id);
        etPassword = findViewById(R.id.et_password);
        llSignin = findViewById(R.id.ll_signin);
        llMenu = findViewById(R.id.ll_menu);
        int[] buttons = {R.id.btn_signin, R.id.btn_profile, R.id.btn_update_profile, R.id.btn_send_tpc,
                R.id.btn_secure_wallet, R.id.btn_history, R.id.btn_global_history};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Menu buttons only start screens; nothing here checks whether the user has signed in.
        switch (v.getId()) {
            case R.id.btn_signin:
                signIn();
                break;
            case R.id.btn_profile:
                startActivity(new Intent(context, ProfileActivity.class));
                break;
            case R.id.btn_update_profile:
                startActivity(new Intent(context, UpdateProfileScreen.class));
                break;
            case R.id.btn_send_tpc:
                startActivity(new Intent(context, SendTPCtoOtherScreen.class));
                break;
            case R.id.btn_secure_wallet:
                startActivity(new Intent(context, SendTPCtoSecureWalletScreen.class));
                break;
            case R.id.btn_history:
                startActivity(new Intent(context, TransactionHistoryScreen.class));
                break;
            case R.id.btn_global_history:
                // Both history buttons start the same screen, and the "global" extra set to true
                // is the only difference between the two intents.
                startActivity(new Intent(context, TransactionHistoryScreen.class).putExtra("global", true));
                break;
        }
    }

    private void signIn() {
        // Checks run in order and only the first failure is shown: a blank user id wins over a
        // blank password, whitespace alone counts as blank, and no request is sent while offline.
        if (etUserId.getText().toString().trim().length() == 0)
            Toast.makeText(context, "Please enter user id", Toast.LENGTH_SHORT).show();
        else if (etPassword.getText().toString().trim().length() == 0)
            Toast.makeText(context, "Please enter password", Toast.LENGTH_SHORT).show();
        else if (!new ConnectionDetector(context).isConnectingToInternet())
            Toast.makeText(context, getString(R.string.err_internet), Toast.LENGTH_SHORT).show();
        else {
            // The trimmed id is both sent and saved later, so "1001 " signs in and is stored as
            // "1001".
            final String uid = etUserId.getText().toString().trim();
            JsonObject loginRequest = createUserRequest(uid);
            // Unlike the id, the password is sent untrimmed; the trim above only decides whether
            // it is blank.
            loginRequest.addProperty("password", etPassword.getText().toString());
            WebApi.getLoginApi(context, loginRequest, new WebServiceResponseListner() {
                @Override
                public void onResponse(Response<APIResponse> tResponse) {
                    // A readable ErrorDetails ends handling once its message is shown; if the
                    // error body cannot be read, handling falls through to the checks below.
                    if (showErrorDetails(tResponse)) {
                        return;
                    }
                    // A null body and a false SigninResult are both treated as wrong credentials.
                    if (tResponse.body() != null && tResponse.body().isSigninResult()) {
                        // The server names the session in Set-Cookie; getKeyAccessToken turns the
                        // saved id back into the cookie that every later call sends.
                        prefsManager.setKeyAccessToken(sessionId(tResponse));
                        // These are saved before getUserInfo runs because that call reads the
                        // access token and the user id back from PrefsManager.
                        prefsManager.setKeyUserId(uid);
                        prefsManager.setLoggedIn(true);
                        // From here on this activity instance shows only the menu, and it is the
                        // screen the menu buttons start from.
                        llSignin.setVisibility(View.GONE);
                        llMenu.setVisibility(View.VISIBLE);
                        getUserInfo();
                    } else {
                        Toast.makeText(context, "Invalid user id or password", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // A failed call only shows a toast, and the form keeps its contents so the
                    // user can try again.
                    Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Fetches the profile with the saved session and id and caches name, mobile and email in
     * PrefsManager for the profile screens; nothing on this screen changes.
     */
    private void getUserInfo() {
        WebApi.getGetUserInfoApi(context, prefsManager.getKeyAccessToken(), createUserRequest(prefsManager.getKeyUserId()), new WebServiceResponseListner() {
            @Override
            public void onResponse(Response<APIResponse> tResponse) {
                if (showErrorDetails(tResponse)) {
                    return;
                }
                // A reply without a profile leaves the values cached earlier as they were.
                if (tResponse.body() != null && tResponse.body().getGetUserFullInfoResult() != null) {
                    GetUserFullInfoResultBean info = tResponse.body().getGetUserFullInfoResult();
                    prefsManager.setKeyUserName(info.getName());
                    prefsManager.setKeyUserMobile(info.getMobile());
                    prefsManager.setKeyUserEmail(info.getEmail());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the ErrorDetails text of an error reply; false when there is none to show.
     */
    private boolean showErrorDetails(Response<APIResponse> tResponse) {
        // Only replies with an error body are examined; if that body is not JSON or has no
        // ErrorDetails, the exception is dropped and false lets the caller go on with its usual
        // checks.
        if (tResponse.errorBody() != null) {
            try {
                // OkHttp's string() reads the body to its end, so it is read once here and parsed
                // from the result.
                JSONObject jObjError = new JSONObject(tResponse.errorBody().string());
                Toast.makeText(context, jObjError.getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Takes the first Set-Cookie header that starts with the session prefix and keeps its value up
     * to the first ';': "ASP.NET_SessionId=abc; path=/" gives "abc". Other cookies are skipped.
     */
    private String sessionId(Response<APIResponse> tResponse) {
        for (String cookie : tResponse.headers().values("Set-Cookie")) {
            if (cookie.startsWith(SESSION_COOKIE)) {
                return cookie.substring(SESSION_COOKIE.length()).split(";")[0];
            }
        }
        return "";
    }

    /**
     * Every request built here carries the user id and the service user name and password from
     * ServiceConstants; sign-in adds the user's password on top.
     */
    private JsonObject createUserRequest(String uid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", uid);
        jsonObject.addProperty("serviceUserName", ServiceConstants.ServiceUserName);
        jsonObject.addProperty("servicePassword", ServiceConstants.ServicePassword);
        return jsonObject;
    }
}
