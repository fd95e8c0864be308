/*
 * Holds one transaction's date, sender id, receiver id and amount, all kept as the server's
 * strings; TransactionListAdapter shows each one unchanged and only adds a sign, a label or a unit
 * around it.
 */
package com.melleria.splash_screen.beans;

/**
 * One transaction as the getAllTranInfo, getGlobalTranInfo and get10TranInfo feeds send it; Gson
 * fills the fields by their JSON keys.
 */
public class GetAllTranInfoResultBean {
    private String date;
    private String senderId;
    private String receiverId;
    private String amount;

    public String getDate() {
        return date;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getReceiverId() {
        return receiverId;
    }

    public String getAmount() {
        return amount;
    }
}
