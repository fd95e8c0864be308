/*
 * Drives WebApi calls against the AppDataProviderServer obtained from StandIn, checking both the
 * parsed replies and the SMS the server queues in its outbox. Every request goes through call(),
 * which hands WebApi a collecting listener, calls StandIn.await() and insists on exactly one
 * reply. signIn() returns the session cookie that later calls pass back, and lastCode() drains the
 * outbox to read an OTP. So each test signs in before using session endpoints and requests an OTP
 * before the call that checks it.
 */
package com.melleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melleria.splash_screen.beans.GetAllTranInfoResultBean;
import com.melleria.splash_screen.beans.GetUserFullInfoResultBean;
import com.melleria.splash_screen.retrofit.APIResponse;
import com.melleria.splash_screen.retrofit.WebApi;
import com.melleria.splash_screen.webservices.WebServiceResponseListner;
import com.melleria.splash_screen.welcome_screen.WelcomeScreen;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import appdataprovider.AppDataProviderServer;
import retrofit2.Response;

/** The WebApi calls that no screen makes, each through NetworkService to the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {
    private AppDataProviderServer server;
    private WelcomeScreen activity;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
        activity = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
    }

    @Test
    public void registerThenSignInWithTheNewAccount() throws Exception {
        Response<APIResponse> registered = call(l -> WebApi.getSignUpApi(activity, body("name", "Neha Iyer",
                "email", "neha@example.com", "mobile", "9800000004", "password", "neha@123", "tranPassword", "9911"), l));
        // The server gives a new account the highest existing uid plus one, so 1004 holds only
        // while the data file's accounts top out at 1003.
        assertEquals("1004", registered.body().getRegisterResult().getUid());

        assertTrue(signIn("1004", "neha@123").startsWith("ASP.NET_SessionId="));
        // A wrong password still answers normally, with SigninResult false; no session is stored,
        // so no Set-Cookie header comes back.
        Response<APIResponse> wrong = call(l -> WebApi.getLoginApi(activity, body("uid", "1004", "password", "nope"), l));
        assertFalse(wrong.body().isSigninResult());
        assertNull(wrong.headers().get("Set-Cookie"));

        // Name is checked first and is present, so the first missing field reported is email; the
        // refusal arrives as an error status, read through errorDetails.
        Response<APIResponse> incomplete = call(l -> WebApi.getSignUpApi(activity, body("name", "No Mail"), l));
        assertEquals("Please enter email", errorDetails(incomplete));
    }

    @Test
    public void signOutEndsTheSession() throws Exception {
        String cookie = signIn("1001", "asha@123");
        // Sign-out removes the session only when the cookie's session belongs to the uid given in
        // the body.
        assertTrue(call(l -> WebApi.getLogOutApi(activity, cookie, body("uid", "1001"), l)).body().isSignOutResult());

        // The old cookie now names no session, so a session endpoint answers 401 instead of data.
        Response<APIResponse> after = call(l -> WebApi.get10TranInfoApi(activity, cookie, body("uid", "1001"), l));
        assertEquals(401, after.code());
        assertEquals("Session Timeout", errorDetails(after));
    }

    @Test
    public void forgottenPasswordAndUserIdGoToTheAccountsMobile() {
        assertTrue(call(l -> WebApi.forgotPasswordApi(activity, body("uid", "1002"), l)).body().isForgetPasswordResult());
        assertTrue(call(l -> WebApi.forgetUserIDApi(activity, body("email", "ravi@example.com"), l)).body().isForgetUserIDResult());
        // Both SMS are drained here in the order they were sent: the password reminder first, then
        // the user id.
        List<AppDataProviderServer.Sms> sent = server.takeOutbox();
        assertEquals("9800000002", sent.get(0).mobile);
        assertTrue(sent.get(0).text.contains("ravi@123"));
        assertTrue(sent.get(1).text.contains("1002"));

        // An unknown uid or email answers false and sends nothing, which the empty outbox
        // confirms.
        assertFalse(call(l -> WebApi.forgotPasswordApi(activity, body("uid", "9999"), l)).body().isForgetPasswordResult());
        assertFalse(call(l -> WebApi.forgetUserIDApi(activity, body("email", "nobody@example.com"), l)).body().isForgetUserIDResult());
        assertTrue(server.takeOutbox().isEmpty());
    }

    @Test
    public void passwordOtpChangesTheLoginAndTransactionPasswords() throws Exception {
        String cookie = signIn("1002", "ravi@123");
        call(l -> WebApi.getPasswordOTPApi(activity, cookie, body("uid", "1002"), l));
        String otp = lastCode();

        // An OTP made only of digits can never equal this value, so the refusal does not depend on
        // chance.
        Response<APIResponse> wrongOtp = call(l -> WebApi.getChangePasswordApi(activity, cookie,
                body("uid", "1002", "password", "ravi@123", "newPassword", "ravi@456", "OTP", "000000x"), l));
        assertEquals("Invalid OTP", errorDetails(wrongOtp));
        assertTrue(call(l -> WebApi.getChangePasswordApi(activity, cookie,
                body("uid", "1002", "password", "ravi@123", "newPassword", "ravi@456", "OTP", otp), l)).body().isChangeLoginPasswordResult());
        // The same OTP is reused here: a successful password change leaves passwordOtp set,
        // whereas a transfer clears the transaction OTP.
        assertTrue(call(l -> WebApi.getChangeTransPasswordApi(activity, cookie,
                body("uid", "1002", "tranPassword", "4455", "newPassword", "6677", "OTP", otp), l)).body().isChangeTranPasswordResult());

        // Lambdas need effectively final locals, so the cookie from signing in with the changed
        // password gets its own variable.
        String newCookie = signIn("1002", "ravi@456");
        call(l -> WebApi.getTransactionOTPApi(activity, newCookie, body("uid", "1002"), l));
        String tranOtp = lastCode();
        // This succeeds only if 1002's balance covers the amount of 1 plus the data file's fee;
        // 6677 is the transaction password set above.
        assertTrue(call(l -> WebApi.makeTransactionApi(activity, newCookie, body("uid", "1002", "touserid", "1001",
                "tranPassword", "6677", "amount", "1", "OTP", tranOtp), l)).body().isMakeTransactionResult());
    }

    @Test
    public void userInfoAndTheLastTenTransactions() {
        String cookie = signIn("1001", "asha@123");
        GetUserFullInfoResultBean info = call(l -> WebApi.getGetUserInfoApi(activity, cookie, body("uid", "1001"), l))
                .body().getGetUserFullInfoResult();
        assertEquals("1001", info.getUid());
        assertEquals("Asha Verma", info.getName());
        assertEquals("9800000001", info.getMobile());
        assertEquals("asha@example.com", info.getEmail());

        // At most ten transactions come back, newest first, so the later of the two entries leads.
        List<GetAllTranInfoResultBean> last = call(l -> WebApi.get10TranInfoApi(activity, cookie, body("uid", "1001"), l))
                .body().getGet10TranInfoResult();
        assertEquals(2, last.size());
        assertEquals("2026-12-01", last.get(0).getDate());
        assertEquals("1003", last.get(0).getSenderId());
        assertEquals("2026-11-02", last.get(1).getDate());
    }

    @Test
    public void todayNews() {
        assertEquals("Secure wallet transfers now settle at once.",
                call(l -> WebApi.getTodayNewsApi(activity, new JsonObject(), l)).body().getTodayNewsResult());
    }

    /**
     * Runs one WebApi request and returns its single reply, whatever its HTTP status; error
     * statuses still arrive through onResponse.
     */
    private Response<APIResponse> call(Consumer<WebServiceResponseListner> api) {
        List<Response<APIResponse>> replies = new ArrayList<>();
        api.accept(new WebServiceResponseListner() {
            @Override
            public void onResponse(Response<APIResponse> response) {
                replies.add(response);
            }

            @Override
            public void onFailure(Throwable t) {
                // A transport failure becomes an AssertionError instead of a reply, so it cannot
                // pass silently.
                throw new AssertionError(t);
            }
        });
        StandIn.await();
        // Exactly one reply must have arrived by now; a missing or repeated callback fails the
        // test here.
        assertEquals(1, replies.size());
        return replies.get(0);
    }

    /** Signs in through getLoginApi and returns the cookie the server issued. */
    private String signIn(String uid, String password) {
        Response<APIResponse> reply = call(l -> WebApi.getLoginApi(activity, body("uid", uid, "password", password), l));
        assertTrue(reply.body().isSigninResult());
        // The header reads like "ASP.NET_SessionId=<digits>; path=/; HttpOnly", so the first part
        // is the name=value pair the other calls send back as their cookie.
        return reply.headers().get("Set-Cookie").split(";")[0];
    }

    private String lastCode() {
        List<AppDataProviderServer.Sms> sent = server.takeOutbox();
        // Draining the outbox and keeping only digits of the newest SMS turns "Your password OTP
        // is 482913" into "482913".
        return sent.get(sent.size() - 1).text.replaceAll("\\D", "");
    }

    private static String errorDetails(Response<APIResponse> reply) throws Exception {
        // Reads the ErrorDetails field from the error body, which Retrofit fills only for a
        // non-2xx reply.
        return new JSONObject(reply.errorBody().string()).getString("ErrorDetails");
    }

    private static JsonObject body(String... pairs) {
        JsonObject body = new JsonObject();
        // The arguments alternate key, value; an odd count would throw when pairs[i + 1] runs past
        // the end.
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        return body;
    }
}
