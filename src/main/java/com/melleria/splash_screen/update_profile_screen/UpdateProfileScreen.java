/*
 * Activity that only inflates the activity_update_profile layout; it wires no listeners and reads
 * no extras or saved state.
 */
package com.melleria.splash_screen.update_profile_screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.melleria.R;

public class UpdateProfileScreen extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
    }
}
