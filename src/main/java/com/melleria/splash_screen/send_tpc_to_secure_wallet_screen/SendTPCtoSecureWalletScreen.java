/*
 * Moves an amount from the user's account to a secure wallet after a one-time code check; there is
 * no receiver field and no fee lookup. The send button checks amount, transaction password and OTP
 * in that order, builds the body with createRequest and posts it to the secure-wallet endpoint,
 * closing the screen only when isSendToSecureResult is true. The Get OTP link requests a code, and
 * onEvent copies a posted SmsEventBean into the OTP field while this activity is registered on the
 * default EventBus, from the end of viewInitialisation until onDestroy. A Session Timeout error on
 * either call clears the task and reopens the welcome screen.
 */
package com.melleria.splash_screen.send_tpc_to_secure_wallet_screen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melleria.R;
import com.melleria.splash_screen.beans.SmsEventBean;
import com.melleria.splash_screen.retrofit.APIResponse;
import com.melleria.splash_screen.retrofit.WebApi;
import com.melleria.splash_screen.transaction_history_screen.TransactionHistoryScreen;
import com.melleria.splash_screen.utils.ConnectionDetector;
import com.melleria.splash_screen.utils.PrefsManager;
import com.melleria.splash_screen.utils.ServiceConstants;
import com.melleria.splash_screen.webservices.WebServiceResponseListner;
import com.melleria.splash_screen.welcome_screen.WelcomeScreen;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Response;

public class SendTPCtoSecureWalletScreen extends AppCompatActivity {
    private Context context;
    private ImageView ivback;
    private TextView toolbarTitle;
    private EditText amountET, remarksET, otpCodeET;
    private Button sendBtn, transactionHistoryBtn;
    /**
     * Read at click time for the access token and user id, and set in onCreate before any listener
     * can fire.
     */
    private PrefsManager prefsManager;
    private TextView getOTP;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_tpc_to_secure_wallet);
        context = this;
        prefsManager = new PrefsManager(context);
        // No network call runs on creation; the first request waits for a tap.
        viewInitialisation();
    }

    private void viewInitialisation() {
        toolbarTitle = findViewById(R.id.toolbarTitle);
        amountET = findViewById(R.id.amountET);
        remarksET = findViewById(R.id.remarksET);
        sendBtn = findViewById(R.id.sendBtn);
        transactionHistoryBtn = findViewById(R.id.transactionHistoryBtn);
        otpCodeET = findViewById(R.id.otpCodeET);
        getOTP = findViewById(R.id.getOTP);
        ivback = findViewById(R.id.ivback);
        // Makes the toolbar's back icon visible; tapping it only finishes the screen.
        ivback.setVisibility(View.VISIBLE);
        getOTP.setText(Html.fromHtml("<u>Get OTP</u>"));
        toolbarTitle.setText(getString(R.string.secure_tpc));
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the first empty field after trim(), but the request sends untrimmed
                // text, so an amount of " 5" passes and is sent as " 5". remarksET holds the
                // transaction password.
                if (amountET.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                else if (remarksET.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Please enter transaction password", Toast.LENGTH_SHORT).show();
                else if (otpCodeET.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Please enter OTP", Toast.LENGTH_SHORT).show();
                else {
                    // Connectivity is tested only after validation passes, and a missing
                    // connection just shows the no-internet message.
                    if (new ConnectionDetector(context).isConnectingToInternet()) {
                        WebApi.makeSecureWalletTransactionApi(context, prefsManager.getKeyAccessToken(), createRequest(), new WebServiceResponseListner() {
                            @Override
                            public void onResponse(Response<APIResponse> tResponse) {

                                if (tResponse.errorBody() != null) {
                                    try {
                                        // A parse failure or a missing ErrorDetails key lands in
                                        // the empty catch and falls through to the body check,
                                        // which reports "Transaction UnSuccessfull" because the
                                        // body is null.
                                        JSONObject jObjError = new JSONObject(tResponse.errorBody().string());
                                        if (jObjError.getString("ErrorDetails").equals("Session Timeout")) {
                                            startActivity(new Intent(context, WelcomeScreen.class)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                            finish();
                                        }
                                        Toast.makeText(context, jObjError.getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                        return;
                                    } catch (Exception e) {
                                    }
                                }
                                // Both a non-null body and a true isSendToSecureResult are needed.
                                // Otherwise the form stays filled for another attempt.
                                if (tResponse.body() != null && tResponse.body().isSendToSecureResult()) {
                                    Toast.makeText(context, "Transaction Successfull", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(context, "Transaction UnSuccessfull", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(context, getString(R.string.err_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        transactionHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent historyIntent = new Intent(context, TransactionHistoryScreen.class);
                startActivity(historyIntent);
                // Finishing here means pressing Back in the history screen does not return to this
                // form.
                finish();
            }
        });

        getOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request needs only the user id and service credentials, so it can be sent
                // with every field still empty.
                WebApi.getTransactionOTPApi(context, prefsManager.getKeyAccessToken(), createOTPRequest(), new WebServiceResponseListner() {
                    @Override
                    public void onResponse(Response<APIResponse> tResponse) {


                        // An ErrorDetails message is shown as is. An unreadable error body gets
                        // the generic retry toast and stops before the wait prompt.
                        if (tResponse.errorBody() != null) {
                            try {
                                JSONObject jObjError = new JSONObject(tResponse.errorBody().string());
                                if (jObjError.getString("ErrorDetails").equals("Session Timeout")) {
                                    startActivity(new Intent(context, WelcomeScreen.class)
                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                    finish();
                                }
                                Toast.makeText(context, jObjError.getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                                return;
                            } catch (Exception e) {
                                Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // Shown for every reply without an error body, whatever the body holds.
                        Toast.makeText(context, "Please wait for OTP.", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        Toast.makeText(context, "Please try again later.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Register
        EventBus.getDefault().register(this);
    }

    // Receive
    @Subscribe
    public void onEvent(SmsEventBean s) {
        // Overwrites the OTP field with the posted code, on the posting thread under EventBus's
        // default mode.
        otpCodeET.setText(s.getSms().toString());
    }

    // Unregister
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends delivery of SmsEventBean to this destroyed screen. Without it, the bus would keep
        // the activity and its views alive.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Same body as the OTP request on the other send screen: the user id as a string plus the
     * service credentials.
     */
    private JsonObject createOTPRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", "" + prefsManager.getKeyUserId());
        jsonObject.addProperty("serviceUserName", ServiceConstants.ServiceUserName);
        jsonObject.addProperty("servicePassword", ServiceConstants.ServicePassword);
        return jsonObject;
    }

    /**
     * Same keys as the transfer to another user except touserid. The "" + concatenation sends each
     * value as a string, and newPassword is always empty.
     */
    private JsonObject createRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", "" + prefsManager.getKeyUserId());
        jsonObject.addProperty("tranPassword", "" + remarksET.getText().toString());
        jsonObject.addProperty("newPassword", "");
        jsonObject.addProperty("amount", "" + amountET.getText().toString());
        jsonObject.addProperty("OTP", "" + otpCodeET.getText().toString());
        jsonObject.addProperty("serviceUserName", ServiceConstants.ServiceUserName);
        jsonObject.addProperty("servicePassword", ServiceConstants.ServicePassword);
        return jsonObject;
    }
}
