/*
 * Wraps one private SharedPreferences file, named by AppConstants.PREF, with typed getters and
 * setters for session, profile and wallet values. The constructor opens the file and creates a
 * single Editor that every setter reuses. Each put is committed at once, so the write happens
 * synchronously before the setter returns. Missing string keys read as an empty string, and
 * missing booleans read as false.
 */
package com.melleria.splash_screen.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager {

    /**
     * The string values are the actual stored keys; changing one makes data saved under the old
     * name unreachable through these getters.
     */
    public static final String KEY_IS_FIRST = "IS_FIRST";
    public static final String KEY_IS_LOGGED_IN = "IS_LOGGED_IN";
    public static final String KEY_USER_NAME = "IS_USER_NAME";
    public static final String KEY_USER_MOBILE = "USER_MOBILE";
    public static final String KEY_USER_ID = "USER_ID";
    public static final String KEY_USER_EMAIL = "USER_email";
    public static final String KEY_SUBSCRIPTION_ID = "SUBSCRIPTION_ID";
    public static final String KEY_WALLET_ID = "wallet_id";
    public static final String KEY_E_WALLET = "E_wallet";
    public static final String KEY_SECURE_WALLET = "secure_wallet";
    public static final String KEY_TPC_WALLET = "tpc_wallet";
    public static final String KEY_TRANS_PASSWORD = "trans_password";
    public static final String KEY_TODAY_RATE = "today_rate";


    public static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String KEY_TIMESTAMP = "TIMESTAMP";

    Context context;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * The uncommitted-edit lint warning is suppressed because each setter commits its own change.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefsManager(Context context) {

        this.context = context;

        preferences = this.context.getSharedPreferences(AppConstants.PREF,
                Context.MODE_PRIVATE);

        editor = preferences.edit();
    }

    public String getKeyUserId() {
        return getValue(KEY_USER_ID);
    }

    public void setKeyUserId(String ID) {
        setValue(KEY_USER_ID, ID);
    }

    public String getKeyUserEmail() { return getValue(KEY_USER_EMAIL); }
    public String getKeySubId() { return getValue(KEY_SUBSCRIPTION_ID); }

    public void setKeyUserEmail(String emailID) {
        setValue(KEY_USER_EMAIL, emailID);
    }
    public void setKeySubId(String subs_id) {
        setValue(KEY_SUBSCRIPTION_ID, subs_id);
    }

    public String getKeyUserName() {
        return getValue(KEY_USER_NAME);
    }

    public void setKeyUserName(String name) {
        setValue(KEY_USER_NAME, name);
    }

    public String getKeyUserMobile() {
        return getValue(KEY_USER_MOBILE);
    }

    public void setKeyUserMobile(String mobile) {
        setValue(KEY_USER_MOBILE, mobile);
    }

    public void setKeyIsFirst(boolean is_first) {
        setBooleanValue(KEY_IS_FIRST, is_first);
    }

    public String getKeyAccessToken() {
        // The stored token is returned after a fixed "name=" prefix; when nothing is stored, the
        // result is the prefix followed by an empty value.
        return "ASP.NET_SessionId="+getValue(KEY_ACCESS_TOKEN);
    }

    public boolean getKeyIsFirst() {
        return getBooleanValue(KEY_IS_FIRST);
    }

    /**
     * The explicit "" default reads the same as getValue(key) without one.
     */
    public String getKEYWalletId(){ return getValue(KEY_WALLET_ID,"");}
    public String getKEYEWallet(){ return getValue(KEY_E_WALLET,"");}
    public String getKEYSecureWallet(){ return getValue(KEY_SECURE_WALLET);}
    public String getKEYTPCWallet(){ return getValue(KEY_TPC_WALLET);}
    public String getKEYTransPass(){return getValue(KEY_TRANS_PASSWORD);}
    public String getKEYRate(){return getValue(KEY_TODAY_RATE);}



    public void setKeyAccessToken(String accessToken) {
        setValue(KEY_ACCESS_TOKEN, accessToken);
    }

    public void setKeyWalletId(String walletId){setValue(KEY_WALLET_ID, walletId);}
    public void setKeyTransPass(String val){setValue(KEY_TRANS_PASSWORD, val);}
    public void setKeyTodayRate(String val){setValue(KEY_TODAY_RATE, val);}

    public void setKeyEWallet(String eWallet){setValue(KEY_E_WALLET, eWallet);}
    public void setKeySecureWallet(String value){setValue(KEY_SECURE_WALLET, value);}
    public void setKeyTpcWallet(String value){setValue(KEY_TPC_WALLET, value);}

    public boolean isLoggedIn() {
        return getBooleanValue(KEY_IS_LOGGED_IN);
    }

    public void setLoggedIn(boolean isLoggedIn) {
        setBooleanValue(KEY_IS_LOGGED_IN, isLoggedIn);
    }

    /******************
     * Preferences Data
     ***********************/

    public String getValue(String key) {
        // SharedPreferences throws ClassCastException if the key holds a non-string value.
        return preferences.getString(key, "");
    }

    public String getValue(String key, String def) {
        // The concatenation turns a null default into the text "null".
        return preferences.getString(key, "" + def);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setValue(String key, String value) {
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread, and its success result is not used.
        editor.commit();
    }

    public void setInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void setBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Same read as getBoolean; the is-first and logged-in flags go through this pair.
     */
    public boolean getBooleanValue(String key) {
        return preferences.getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Removes every key in the file, including login state, the access token, the transaction
     * password and the wallet values.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }
}
