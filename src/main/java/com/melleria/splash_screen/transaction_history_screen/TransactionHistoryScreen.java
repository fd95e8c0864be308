/*
 * Activity that lists transactions from the server: either the signed-in user's own list or the
 * global list, chosen once per launch by whether the launching intent carries a "global" extra.
 * onCreate wires the views and creates the backing list, then fetches. Every fetch builds a fresh
 * JSON request from the stored user id and the current _fromDate/_toDate pair, which start empty
 * and are replaced only by the filter dialog. The response callback copies the matching result
 * list into trasResultList. It builds the adapter on the first non-empty result and reuses it
 * afterwards, and switches between the list and the no-data view.
 */
package com.melleria.splash_screen.transaction_history_screen;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melleria.R;
import com.melleria.splash_screen.beans.GetAllTranInfoResultBean;
import com.melleria.splash_screen.dashboard_screen.TransactionListAdapter;
import com.melleria.splash_screen.retrofit.APIResponse;
import com.melleria.splash_screen.retrofit.WebApi;
import com.melleria.splash_screen.utils.ConnectionDetector;
import com.melleria.splash_screen.utils.MyEditTextDatePicker;
import com.melleria.splash_screen.utils.PrefsManager;
import com.melleria.splash_screen.utils.ServiceConstants;
import com.melleria.splash_screen.webservices.WebServiceResponseListner;
import com.melleria.splash_screen.welcome_screen.WelcomeScreen;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

/*
 * This activity is used for get user's transaction.
 * When started without the "global" extra the user's own transactions get fetched, otherwise the global ones
 * Whenever user put's 2 date in filter it get's transactions with some specific date
 * */

public class TransactionHistoryScreen extends AppCompatActivity {

    private Context context;
    private RecyclerView transactionsHistoryViews;
    /**
     * Backing rows for the adapter. They are created in setupRecyclerView and refilled in place on
     * each response, so the list must exist before the first fetch returns.
     */
    private List<GetAllTranInfoResultBean> trasResultList;

    /**
     * Null until the first non-empty response; showNoTransactions only notifies it when present.
     */
    private TransactionListAdapter adapter;
    private ImageView ivfilter,ivback;
    private AppBarLayout appBarLayout;
    private TextView  toolbarTitle,tv_nodatafound;
    private PrefsManager prefsManager;
    /**
     * Filter bounds sent as fromDate and toDate. They are empty strings until the dialog is
     * submitted, and the last submitted pair is reused by every later fetch.
     */
    private String _fromDate= "",_toDate="";
    /**
     * Set once in viewInitialisation. It picks which result list the callback reads, and it is
     * also passed to the API call and the adapter.
     */
    private boolean isGloble = false;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        context = this;
        prefsManager = new PrefsManager(this);
        transactionsHistoryViews = findViewById(R.id.transactionsListView);

        // Must run before getAllHistory, because it sets isGloble and creates trasResultList, and
        // the request and its callback read both.
        viewInitialisation();
        getAllHistory();
    }



    private void getAllHistory(){
        // When offline, only the internet-error toast is shown and the current rows stay as they
        // are.
        if(new ConnectionDetector(TransactionHistoryScreen.this).isConnectingToInternet()){
            WebApi.getTransactionsApi(TransactionHistoryScreen.this,prefsManager.getKeyAccessToken(),createRequest(),isGloble,new WebServiceResponseListner() {
                @Override
                public void onResponse(Response<APIResponse> tResponse) {
                    // An error body takes precedence: when it parses as JSON with ErrorDetails,
                    // that text is toasted and the body is ignored. A "Session Timeout" value also
                    // restarts at WelcomeScreen in a new, cleared task and closes this screen. If
                    // parsing or the key lookup throws, the exception is swallowed and handling
                    // falls through to the body checks.
                    if(tResponse.errorBody()!=null){
                        try {
                            JSONObject jObjError = new JSONObject(tResponse.errorBody().string());
                            if(jObjError.getString("ErrorDetails").equals("Session Timeout")) {
                                startActivity(new Intent(context, WelcomeScreen.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            }
                            Toast.makeText(TransactionHistoryScreen.this.context, jObjError.getString("ErrorDetails"), Toast.LENGTH_LONG).show();
                            return;
                        } catch (Exception e) {
                        }
                    }

                        // Global mode fills the list from a non-empty result. An empty result
                        // clears the rows and shows the no-data view; a missing body or list also
                        // shows the retry toast.
                        if(isGloble){
                            // Example: a body with 3 global entries replaces whatever rows were
                            // shown with those 3 entries.
                            if(tResponse.body()!=null && tResponse.body().getGetGlobalTranInfoResult()!=null && tResponse.body().getGetGlobalTranInfoResult().size()>0){
                                trasResultList.clear();
                                trasResultList.addAll(tResponse.body().getGetGlobalTranInfoResult());
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    // The adapter is given trasResultList itself, and later
                                    // responses refill that same list object and call
                                    // notifyDataSetChanged.
                                    adapter = new TransactionListAdapter(context, trasResultList,isGloble);
                                    transactionsHistoryViews.setAdapter(adapter);
                                }
                                tv_nodatafound.setVisibility(View.GONE);
                                transactionsHistoryViews.setVisibility(View.VISIBLE);
                            }else{
                                if(tResponse.body()==null || tResponse.body().getGetGlobalTranInfoResult()==null){
                                    Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                                }
                                showNoTransactions();
                            }

                        }else {
                            // Own-transaction mode: an empty list clears the rows and shows the
                            // no-data view; a missing body or list also shows the retry toast.
                            if (tResponse.body() != null && tResponse.body().getGetAllTranInfoResult() != null) {
                                if (tResponse.body().getGetAllTranInfoResult().size() > 0) {
                                    trasResultList.clear();
                                    trasResultList.addAll(tResponse.body().getGetAllTranInfoResult());
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        adapter = new TransactionListAdapter(context, trasResultList, isGloble);
                                        transactionsHistoryViews.setAdapter(adapter);
                                    }
                                    tv_nodatafound.setVisibility(View.GONE);
                                    transactionsHistoryViews.setVisibility(View.VISIBLE);
                                } else {
                                    showNoTransactions();
                                }

                            } else {
                                Toast.makeText(context, "Please try again later", Toast.LENGTH_SHORT).show();
                                showNoTransactions();
                            }
                        }
                }

                @Override
                public void onFailure(Throwable error) {
                    Toast.makeText(TransactionHistoryScreen.this, "Please try again later", Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            Toast.makeText(this, getString(R.string.err_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /** Clears the rows, so an empty result shows none, and shows the no-data view. */
    private void showNoTransactions(){
        trasResultList.clear();
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
        tv_nodatafound.setVisibility(View.VISIBLE);
        transactionsHistoryViews.setVisibility(View.GONE);
    }

    private void getDate(final TextView editText) {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.Theme_AppCompat_Light_DarkActionBar,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based, hence the +1. The parts are not
                        // zero-padded, so monthOfYear 2 and dayOfMonth 5 give "-3-5" after the
                        // year.
                        editText.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }
    private void setupRecyclerView(){
        transactionsHistoryViews.setHasFixedSize(false);
        transactionsHistoryViews.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        transactionsHistoryViews.setLayoutManager(layoutManager);
        // The list is created here rather than at declaration, so this must be called before any
        // fetch.
        trasResultList = new ArrayList<>();
    }

    private void viewInitialisation(){
        toolbarTitle = findViewById(R.id.toolbarTitle);
        tv_nodatafound = findViewById(R.id.tv_nodatafound);
        ivfilter = findViewById(R.id.ivfilter);
        ivfilter.setVisibility(View.VISIBLE);
        ivback = findViewById(R.id.ivback);
        ivback.setVisibility(View.VISIBLE);
        appBarLayout = findViewById(R.id.app_bar);
        appBarLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        // Only the key's presence is checked, so any value, even false, selects global mode.
        if(getIntent().hasExtra("global")){
            isGloble = true;
            toolbarTitle.setText(getString(R.string.global_transaction_history));
        }else{
            toolbarTitle.setText(getString(R.string.transaction_history));
        }

        setupRecyclerView();

        ivfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void showDialog(){
        // A new dialog is built on each filter tap, and its fields are not refilled from
        // _fromDate/_toDate.
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_trans_filter);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setTitle("Filter");

        final TextView fromDate = dialog.findViewById(R.id.et_from_date);
        final TextView toDate = dialog.findViewById(R.id.et_to_date);
        Button submit = dialog.findViewById(R.id.filterButton);

       // Each date field is handed to MyEditTextDatePicker; the helper objects are not kept here.
       new MyEditTextDatePicker(this,fromDate);
        new MyEditTextDatePicker(this,toDate);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();

                // Both texts are stored as they are, so a blank field sends an empty bound; the
                // refetch below picks them up through createRequest.
                _fromDate = fromDate.getText().toString();
                _toDate = toDate.getText().toString();

                getAllHistory();
            }
        });

        dialog.show();
    }

    private JsonObject createRequest(){
        JsonObject jsonObject = new JsonObject();
        // uid is read from preferences on each call, so it reflects the currently stored user id.
        jsonObject.addProperty("uid",""+prefsManager.getKeyUserId());
        jsonObject.addProperty("fromDate",_fromDate);
        jsonObject.addProperty("toDate",_toDate);
        // Fixed service credentials from ServiceConstants go into every request body alongside the
        // user's data.
        jsonObject.addProperty("serviceUserName",ServiceConstants.ServiceUserName);
        jsonObject.addProperty("servicePassword",ServiceConstants.ServicePassword);
        return jsonObject;
    }
}
