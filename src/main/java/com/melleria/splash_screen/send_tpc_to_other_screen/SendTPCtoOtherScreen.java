/*
 * Lets a logged-in user send TPC to a receiver address, typed in or read from a QR scan, after
 * requesting a one-time code. On creation it asks the server for the transaction fee and shows it.
 * The send button checks four fields in order, then posts the body built by createRequest to the
 * transaction endpoint. The Get OTP link asks the server for a code, and onEvent fills the OTP
 * field when an SmsEventBean is posted on the default EventBus, which this screen joins in
 * viewInitialisation and leaves in onDestroy. Every server reply goes through the same error-body
 * check, where a Session Timeout message sends the user to the welcome screen in a fresh task.
 */
package com.melleria.splash_screen.send_tpc_to_other_screen;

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
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import retrofit2.Response;

public class SendTPCtoOtherScreen extends AppCompatActivity {
    private Context context;
    private ImageView ivback, addressScannerIcon;
    private TextView toolbarTitle;
    private EditText receiverAddressET;
    private EditText amountET, remarksET, otpCodeET;
    private Button sendBtn, transactionHistoryBtn;
    /**
     * Scanner helper bound to this activity; the scan result comes back through onActivityResult.
     */
    private IntentIntegrator qrScan;
    private PrefsManager prefsManager;
    /**
     * tvTransFee shows the fee loaded by getTransFee; getOTP is underlined text that acts as a
     * link.
     */
    private TextView tvTransFee, getOTP;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_tpc_to_other);
        context = this;
        qrScan = new IntentIntegrator(SendTPCtoOtherScreen.this);
        prefsManager = new PrefsManager(context);
        // viewInitialisation must run before getTransFee, because the fee reply writes to
        // tvTransFee and createRequest reads the edit texts. Both need prefsManager, which is why
        // it is set first.
        viewInitialisation();
        getTransFee();
    }

    /**
     * Asks for the fee only when ConnectionDetector reports a connection; otherwise it shows the
     * no-internet message and does not retry. The body comes from createRequest, so it carries
     * whatever the form fields hold when the screen opens.
     */
    private void getTransFee() {
        if (new ConnectionDetector(context).isConnectingToInternet()) {
            WebApi.getTranFeeApi(context, prefsManager.getKeyAccessToken(), createRequest(), new WebServiceResponseListner() {
                @Override
                public void onResponse(Response<APIResponse> tResponse) {

                    // In Retrofit a non-null errorBody means a non-2xx reply, and body() is then
                    // null.
                    if (tResponse.errorBody() != null) {
                        try {
                            // A parse failure or a missing ErrorDetails key throws, and the empty
                            // catch falls through to the body check, so this request then shows
                            // nothing.
                            JSONObject jObjError = new JSONObject(tResponse.errorBody().string());
                            if (jObjError.getString("ErrorDetails").equals("Session Timeout")) {
                                // On Session Timeout the welcome screen opens with the task
                                // cleared and this screen finishes, but the toast below still
                                // shows the message.
                                startActivity(new Intent(context, WelcomeScreen.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                               finish();
                            }
                            Toast.makeText(context, jObjError.getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                            return;
                        } catch (Exception e) {
                        }
                    }

                    if (tResponse.body() != null) {
                        // The fee is shown only when the result is non-null and non-empty. For
                        // example, a result of "0.5" reads "Transaction Fee : 0.5". An empty
                        // result leaves the label's layout text in place.
                        if (tResponse.body().getGetTranFeeResult() != null && tResponse.body().getGetTranFeeResult().length() > 0) {
                            tvTransFee.setText("Transaction Fee : " + tResponse.body().getGetTranFeeResult().toString());
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    // The fee label keeps its earlier text on failure.
                    Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            Toast.makeText(context, getString(R.string.err_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void viewInitialisation() {
        toolbarTitle = findViewById(R.id.toolbarTitle);
        tvTransFee = findViewById(R.id.tvTransFee);
        receiverAddressET = findViewById(R.id.receiverAddressET);
        amountET = findViewById(R.id.amountET);
        remarksET = findViewById(R.id.remarksET);
        sendBtn = findViewById(R.id.sendBtn);
        addressScannerIcon = findViewById(R.id.addressScannerIcon);
        transactionHistoryBtn = findViewById(R.id.transactionHistoryBtn);
        otpCodeET = findViewById(R.id.otpCodeET);
        getOTP = findViewById(R.id.getOTP);
        ivback = findViewById(R.id.ivback);
        // Makes the toolbar's back icon visible; tapping it only finishes this screen.
        ivback.setVisibility(View.VISIBLE);
        // Html.fromHtml turns the u tag into an underline, so the text reads as a link.
        getOTP.setText(Html.fromHtml("<u>Get OTP</u>"));
        toolbarTitle.setText(getString(R.string.sendtpc));
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in field order and stop at the first empty field. trim() makes a
                // field of only spaces count as empty, but createRequest sends the untrimmed text,
                // so " 10 " passes and is sent as " 10 ". remarksET is the field prompted for as
                // the transaction password.
                if (receiverAddressET.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Please enter receiver's address", Toast.LENGTH_SHORT).show();
                else if (amountET.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Please enter amount", Toast.LENGTH_SHORT).show();
                else if (remarksET.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Please enter transaction password", Toast.LENGTH_SHORT).show();
                else if (otpCodeET.getText().toString().trim().length() == 0)
                    Toast.makeText(context, "Please enter OTP", Toast.LENGTH_SHORT).show();
                else {
                    // Connectivity is tested only after all four fields pass validation.
                    if (new ConnectionDetector(context).isConnectingToInternet()) {
                        WebApi.makeTransactionApi(context, prefsManager.getKeyAccessToken(), createRequest(), new WebServiceResponseListner() {
                            @Override
                            public void onResponse(Response<APIResponse> tResponse) {

                                if (tResponse.errorBody() != null) {
                                    try {
                                        // If parsing fails here, the empty catch falls through to
                                        // the body check, and the null body reports "Transaction
                                        // UnSuccessfull".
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

                                // Success needs both a body and a true isMakeTransactionResult,
                                // and then the screen closes. A false flag or a null body keeps
                                // the form filled so the user can send again.
                                if (tResponse.body() != null && tResponse.body().isMakeTransactionResult()) {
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
                // finish() drops this screen from the back stack, so pressing Back in the history
                // screen does not return to the form.
                Intent historyIntent = new Intent(context, TransactionHistoryScreen.class);
                startActivity(historyIntent);
                finish();
            }
        });
        addressScannerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the zxing scanner; the scanned text arrives in onActivityResult.
                qrScan.initiateScan();
            }
        });

        getOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createOTPRequest carries only the user id and the service credentials, so a code
                // can be requested before any other field is filled in.
                WebApi.getTransactionOTPApi(context, prefsManager.getKeyAccessToken(), createOTPRequest(), new WebServiceResponseListner() {
                    @Override
                    public void onResponse(Response<APIResponse> tResponse) {


                        // Same error handling as the fee request, except that an error body without
                        // ErrorDetails asks to try again. Success only shows a prompt; the code
                        // itself arrives later as an SmsEventBean.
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

                        // Reached for every reply without an error body; the prompt does not
                        // depend on what the body holds.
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
        // Replaces any text already in the OTP field. By default EventBus calls this on the thread
        // that posted the event.
        otpCodeET.setText(s.getSms().toString());
    }

    // Unregister
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register at the end of viewInitialisation. Without it, the bus would keep
        // a reference to the destroyed activity and keep delivering to its views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for request codes that are not the scanner's, and those
        // go on to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the scan ended without a code, for example when the user backs
            // out.
            if (result.getContents() == null) {
                Toast.makeText(this, "Result Not Found", Toast.LENGTH_LONG).show();
            } else {
                receiverAddressET.setText("" + result.getContents());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * User id as a string plus the fixed service credentials from ServiceConstants.
     */
    private JsonObject createOTPRequest(){
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("uid",""+prefsManager.getKeyUserId());
        jsonObject.addProperty("serviceUserName",ServiceConstants.ServiceUserName);
        jsonObject.addProperty("servicePassword",ServiceConstants.ServicePassword);
        return jsonObject;
    }
    /**
     * Shared by the fee call and the transfer call. The "" + concatenation makes each value a JSON
     * string, newPassword is always empty, and remarksET's text goes out as tranPassword.
     */
    private JsonObject createRequest() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid", "" + prefsManager.getKeyUserId());
        // Holds the address as typed or as filled in by a scan.
        jsonObject.addProperty("touserid", "" + receiverAddressET.getText().toString());
        jsonObject.addProperty("tranPassword", "" + remarksET.getText().toString());
        jsonObject.addProperty("newPassword", "");
        jsonObject.addProperty("amount", "" + amountET.getText().toString());
        jsonObject.addProperty("OTP", "" + otpCodeET.getText().toString());
        jsonObject.addProperty("serviceUserName", ServiceConstants.ServiceUserName);
        jsonObject.addProperty("servicePassword", ServiceConstants.ServicePassword);
        return jsonObject;
    }
}
