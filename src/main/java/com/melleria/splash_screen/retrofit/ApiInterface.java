/*
 * Declares the server operations as Retrofit calls. Each is a POST whose body is a Gson-encoded
 * JsonObject and whose reply is decoded into APIResponse. Calls that need a session take the
 * cookie value as a parameter and send it as a cookie header, while the rest send none.
 * NetworkService builds the implementation, and WebApi enqueues the returned Call objects.
 */
package com.melleria.splash_screen.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Every path begins with a slash, so Retrofit resolves it from the host root of the base URL and
 * drops any path the base URL itself has.
 */
public interface ApiInterface {

    /**
     * The first four calls carry no cookie header, so no session cookie is sent with them; signout
     * sends its cookie argument, so the server knows which session to end.
     */
    @POST("/AppDataProvider.svc/Register")
    Call<APIResponse> registerUser(@Body JsonObject yourJsonObject);

    @POST("/AppDataProvider.svc/Signin")
    Call<APIResponse> signin(@Body JsonObject yourJsonObject);

    @POST("/AppDataProvider.svc/forgetPassword")
    Call<APIResponse> forgetPassword(@Body JsonObject yourJsonObject);

    @POST("/AppDataProvider.svc/forgetUserID")
    Call<APIResponse> forgetUserID(@Body JsonObject yourJsonObject);

    @POST("/AppDataProvider.svc/SignOut")
    Call<APIResponse> signout(@Header("cookie")String cookie,@Body JsonObject yourJsonObject);

    /**
     * From here on Content-Type is declared explicitly; the five calls above take it from the Gson
     * converter alone.
     */
    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/getPasswordOTP")
    Call<APIResponse> getPasswordOTP(@Header("cookie")String cookie,@Body JsonObject jsonObject);

    /**
     * Sends no cookie, unlike the other calls below, so callers need no session value to make it.
     */
    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/getTodayNews")
    Call<APIResponse> getTodayNews(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/getTransactionOTP")
    Call<APIResponse> getTransactionOTP(@Header("cookie")String cookie,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/SendToSecure")
    Call<APIResponse> sendToSecure(@Header("cookie")String cookie,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/MakeTransaction")
    Call<APIResponse> makeTransaction(@Header("cookie")String cookie,@Body JsonObject jsonObject);

    /**
     * getAllTranInfo and getGlobalTranInfo share parameters and reply type;
     * WebApi.getTransactionsApi picks one by a flag.
     */
    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/getAllTranInfo")
    Call<APIResponse> getAllTranInfo (@Header("cookie")String cookie,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/getGlobalTranInfo")
    Call<APIResponse> getGlobalTranInfo (@Header("cookie")String cookie,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/get10TranInfo")
    Call<APIResponse> get10TranInfo (@Header("cookie")String cookie,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/getTranFee")
    Call<APIResponse> getTranFee(@Header("cookie")String cookie,@Body JsonObject jsonObject);

    /**
     * Retrofit takes the path from the annotation, not the method name, so getUserInfo reaches
     * getUserFullInfo.
     */
    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/getUserFullInfo")
    Call<APIResponse> getUserInfo(@Header("cookie")String cookie, @Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/ChangeTranPassword")
    Call<APIResponse> changeTranPassword(@Header("cookie")String cookie,@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("/AppDataProvider.svc/ChangeLoginPassword")
    Call<APIResponse> changeLoginPassword(@Header("cookie")String cookie,@Body JsonObject jsonObject);
}
