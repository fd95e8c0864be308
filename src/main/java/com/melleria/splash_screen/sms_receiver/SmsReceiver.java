/*
 * Joins the bodies of every message part in an SMS broadcast, looks for the first OTP code in the
 * joined text and posts it on the default EventBus. A message with no match posts nothing.
 */
package com.melleria.splash_screen.sms_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.melleria.splash_screen.beans.SmsEventBean;

import org.greenrobot.eventbus.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives incoming SMS; a message that carries an OTP ("... OTP is 123456 ...") posts its code on
 * EventBus as an SmsEventBean, which the send screens put into their OTP field.
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * "OTP", then any run of non-digits, then 4 to 8 digits captured as group 1: in "Your OTP is
     * 123456." the code is 123456.
     */
    private static final Pattern OTP = Pattern.compile("OTP\\D*(\\d{4,8})");

    @Override
    public void onReceive(Context context, Intent intent) {
        // Parts are joined before matching, so a code split across a multi-part message still
        // matches.
        StringBuilder text = new StringBuilder();
        for (SmsMessage message : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            text.append(message.getMessageBody());
        }
        Matcher matcher = OTP.matcher(text);
        if (matcher.find()) {
            EventBus.getDefault().post(new SmsEventBean(matcher.group(1)));
        }
    }
}
