/*
 * Holds the decoded JSON reply for every ApiInterface call, and each endpoint's reply fills only
 * the fields whose keys it contains. No field carries a SerializedName annotation, so Gson matches
 * keys to field names exactly, case included, and renaming a field stops it from being filled.
 * Gson builds the object through the implicit no-arg constructor, so the initialisers run: missing
 * booleans read false and missing error strings read empty, while missing beans, lists and other
 * strings stay null. WebApi passes the whole object to its listener, which reads the field for the
 * call it made.
 */
package com.melleria.splash_screen.retrofit;

import com.melleria.splash_screen.beans.GetAllTranInfoResultBean;
import com.melleria.splash_screen.beans.GetUserFullInfoResultBean;
import com.melleria.splash_screen.beans.RegisterResultBean;

import java.util.List;

public class APIResponse {

    /**
     * This field is named like a getter, and its accessor below has the same name; the JSON key it
     * receives must match this exact spelling.
     */
    private String getTodayNewsResult;
    private String TodayRates;
    private RegisterResultBean RegisterResult;
    /**
     * These two default to empty rather than null, so callers can test or show them without a null
     * check when the reply has no error key. A reply that sends an explicit null still sets them
     * to null.
     */
    private String ErrorDetails = "";
    private String ErrorInfo = "";
    private String getTranFeeResult;
    /**
     * A reply without this key leaves false, so an absent result reads the same as a refusal; the
     * same holds for every boolean below.
     */
    private boolean SigninResult=false;
    private boolean SignOutResult=false;
    private boolean forgetPasswordResult=false;
    private boolean SendToSecureResult=false;
    private boolean SendToOtherResult=false;
    private boolean ChangeLoginPasswordResult=false;
    private boolean forgetUserIDResult=false;
    private boolean MakeTransactionResult=false;
    private boolean ChangeTranPasswordResult=false;
    private GetUserFullInfoResultBean getUserFullInfoResult;
    /**
     * The three transaction lists share one element type and stay null, not empty, when the reply
     * omits them, so callers must check before iterating.
     */
    private List<GetAllTranInfoResultBean> getAllTranInfoResult;
    private List<GetAllTranInfoResultBean> get10TranInfoResult;
    private List<GetAllTranInfoResultBean> getGlobalTranInfoResult;

    public RegisterResultBean getRegisterResult() {
        return RegisterResult;
    }

    public void setRegisterResult(RegisterResultBean registerResult) {
        RegisterResult = registerResult;
    }

    public boolean isSigninResult() {
        return SigninResult;
    }

    public void setSigninResult(boolean signinResult) {
        SigninResult = signinResult;
    }

    public boolean isSignOutResult() {
        return SignOutResult;
    }

    public void setSignOutResult(boolean signOutResult) {
        SignOutResult = signOutResult;
    }

    public boolean isForgetPasswordResult() {
        return forgetPasswordResult;
    }

    public void setForgetPasswordResult(boolean forgetPasswordResult) {
        this.forgetPasswordResult = forgetPasswordResult;
    }

    public boolean isSendToSecureResult() {
        return SendToSecureResult;
    }

    public void setSendToSecureResult(boolean sendToSecureResult) {
        SendToSecureResult = sendToSecureResult;
    }

    public boolean isSendToOtherResult() {
        return SendToOtherResult;
    }

    public void setSendToOtherResult(boolean sendToOtherResult) {
        SendToOtherResult = sendToOtherResult;
    }

    public boolean isChangeLoginPasswordResult() {
        return ChangeLoginPasswordResult;
    }

    public void setChangeLoginPasswordResult(boolean changeLoginPasswordResult) {
        ChangeLoginPasswordResult = changeLoginPasswordResult;
    }

    public boolean isForgetUserIDResult() {
        return forgetUserIDResult;
    }

    public void setForgetUserIDResult(boolean forgetUserIDResult) {
        this.forgetUserIDResult = forgetUserIDResult;
    }

    public boolean isMakeTransactionResult() {
        return MakeTransactionResult;
    }

    public void setMakeTransactionResult(boolean makeTransactionResult) {
        MakeTransactionResult = makeTransactionResult;
    }

    public boolean isChangeTranPasswordResult() {
        return ChangeTranPasswordResult;
    }

    public void setChangeTranPasswordResult(boolean changeTranPasswordResult) {
        ChangeTranPasswordResult = changeTranPasswordResult;
    }

    public GetUserFullInfoResultBean getGetUserFullInfoResult() {
        return getUserFullInfoResult;
    }

    public void setGetUserFullInfoResult(GetUserFullInfoResultBean getUserFullInfoResult) {
        this.getUserFullInfoResult = getUserFullInfoResult;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are seen by anyone else
     * holding this response.
     */
    public List<GetAllTranInfoResultBean> getGetAllTranInfoResult() {
        return getAllTranInfoResult;
    }

    public void setGetAllTranInfoResult(List<GetAllTranInfoResultBean> getAllTranInfoResult) {
        this.getAllTranInfoResult = getAllTranInfoResult;
    }

    public List<GetAllTranInfoResultBean> getGet10TranInfoResult() {
        return get10TranInfoResult;
    }

    public void setGet10TranInfoResult(List<GetAllTranInfoResultBean> get10TranInfoResult) {
        this.get10TranInfoResult = get10TranInfoResult;
    }

    public String getErrorDetails() {
        return ErrorDetails;
    }

    public void setErrorDetails(String errorDetails) {
        ErrorDetails = errorDetails;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        ErrorInfo = errorInfo;
    }

    public String getGetTranFeeResult() {
        return getTranFeeResult;
    }

    public void setGetTranFeeResult(String getTranFeeResult) {
        this.getTranFeeResult = getTranFeeResult;
    }

    public String getTodayRates() {
        return TodayRates;
    }

    public void setTodayRates(String todayRates) {
        TodayRates = todayRates;
    }

    public List<GetAllTranInfoResultBean> getGetGlobalTranInfoResult() {
        return getGlobalTranInfoResult;
    }

    public void setGetGlobalTranInfoResult(List<GetAllTranInfoResultBean> getGlobalTranInfoResult) {
        this.getGlobalTranInfoResult = getGlobalTranInfoResult;
    }

    /**
     * No setter exists; Gson writes the field by reflection, so the value still arrives from the
     * reply.
     */
    public String getTodayNewsResult() {
        return getTodayNewsResult;
    }
}
