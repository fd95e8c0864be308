/*
 * Shows the signed-in user's name, mobile number, email and user id, read from PrefsManager, as
 * labelled lines under a "My Profile" toolbar title, and closes itself when the back arrow is
 * tapped. onCreate sets the layout before viewInitialisation looks up the views, because
 * findViewById finds nothing until the content view exists.
 */
package com.melleria.splash_screen.profile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melleria.R;
import com.melleria.splash_screen.utils.PrefsManager;
import com.melleria.splash_screen.utils.ServiceConstants;
import com.google.gson.JsonObject;

public class ProfileActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView tvname,tvemail,tvmobile,tvuid,toolbarTitle;
    private Context context;
    private PrefsManager prefsManager;
    private ImageView ivback;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        viewInitialisation();
    }
    private void viewInitialisation() {
        context = this;
        prefsManager = new PrefsManager(context);
        tvname = findViewById(R.id.tvname);
        tvemail = findViewById(R.id.tvemail);
        tvmobile = findViewById(R.id.tvmobile);
        tvuid = findViewById(R.id.tvuid);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        // Values are read once here, so changes saved to PrefsManager later appear only when the
        // activity is created again. The spaces only pad the labels, and a null getter result
        // prints as the word null.
        tvname.setText("Name                    :       "+prefsManager.getKeyUserName());
        tvmobile.setText("Mobile                  :       "+prefsManager.getKeyUserMobile());
        tvemail.setText("Email Id                :       "+prefsManager.getKeyUserEmail());
        tvuid.setText("User Id                  :       "+prefsManager.getKeyUserId());
        toolbarTitle.setText("My Profile");
        ivback = findViewById(R.id.ivback);
        ivback.setVisibility(View.VISIBLE);
        ivback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only ivback registers this listener, so the switch has a single case; finish() returns
        // to whatever screen started this one.
        switch (v.getId()){
            case R.id.ivback:{
                finish();
            }
        }
    }

    /**
     * Builds a request body with the user id forced to a string through "" + concatenation, plus
     * the service user name and password taken from ServiceConstants.
     */
    private JsonObject createOTPRequest(){
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("uid",""+prefsManager.getKeyUserId());
        jsonObject.addProperty("serviceUserName", ServiceConstants.ServiceUserName);
        jsonObject.addProperty("servicePassword", ServiceConstants.ServicePassword);
        return jsonObject;
    }
}
