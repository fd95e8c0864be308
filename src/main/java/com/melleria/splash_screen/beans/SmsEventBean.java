/*
 * Immutable carrier of one OTP code, set once in the constructor and read by EventBus subscribers.
 */
package com.melleria.splash_screen.beans;

/**
 * Posted on EventBus by SmsReceiver with the OTP code read from an incoming SMS.
 */
public class SmsEventBean {
    private final String sms;

    public SmsEventBean(String sms) {
        this.sms = sms;
    }

    public String getSms() {
        return sms;
    }
}
