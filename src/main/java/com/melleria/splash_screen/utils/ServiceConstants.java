/*
 * Collects the server base address, endpoint names, store link prefix and the service credentials
 * that requests carry.
 */
package com.melleria.splash_screen.utils;

public class ServiceConstants {
    /**
     * The system property melleria.baseUrl points the app at another server, such as the stand-in
     * in stubs/.
     */
    public static final String BASE_URL = System.getProperty("melleria.baseUrl", "https://exchange-api.example/");

    public static final String signin  = "Signin";
    public static final String register  = "Register";
    public static final String SignOut  = "SignOut";
    public static final String getUserFullInfo  = "getUserFullInfo";
    public static final String getAllTranInfo  = "getAllTranInfo";
    public static final String MakeTransaction  = "MakeTransaction";
    public static final String ChangeLoginPassword  = "ChangeLoginPassword";
    public static final String ChangeTranPassword  = "ChangeTranPassword";

    /**
     * Ends with "id=" so that a package name can be appended to form a store link.
     */
    public static final String PlayStoreUrl = "https://play.google.com/store/apps/details?id=";

    /**
     * Sent in every transaction request body by TransactionHistoryScreen.createRequest.
     */
    public static final String ServiceUserName = "sid";
    public static final String ServicePassword = "spwd";

}
