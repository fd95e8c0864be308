/*
 * Runs the OTP path end to end. It signs in, asks the server for an OTP, takes the SMS the server
 * queued and broadcasts it as a received SMS so SmsReceiver parses it. It then sends a transfer
 * using the code that landed in the OTP field. deliverPdu builds the one-part PDU that the
 * broadcast carries.
 */
package com.melleria;

import static com.melleria.StandIn.click;
import static com.melleria.StandIn.open;
import static com.melleria.StandIn.signIn;
import static com.melleria.StandIn.text;
import static com.melleria.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.Telephony;

import com.melleria.splash_screen.send_tpc_to_other_screen.SendTPCtoOtherScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import appdataprovider.AppDataProviderServer;

/** The phone network delivers the stand-in's OTP SMS; the receiver puts the code into the send screen. */
@RunWith(RobolectricTestRunner.class)
public class SmsOtpTest {

    @Test
    public void anIncomingOtpSmsFillsTheOtpFieldAndTheSendSucceeds() throws Exception {
        AppDataProviderServer server = StandIn.server();
        SendTPCtoOtherScreen send = open(signIn("1001", "asha@123"), R.id.btn_send_tpc);
        click(send, R.id.getOTP);
        // The first queued message holds the OTP that the click above requested.
        AppDataProviderServer.Sms sms = server.takeOutbox().get(0);

        // getMessagesFromIntent reads the "pdus" and "format" extras back into SmsMessage objects.
        send.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {deliverPdu("56161", sms.text)})
                .putExtra("format", "3gpp"));
        // Lets the broadcast and the EventBus delivery run on the main looper before the field is
        // read.
        StandIn.await();

        // The expected code is every digit in the SMS text, so this holds only while the text
        // contains no other digits.
        assertEquals(sms.text.replaceAll("\\D", ""), text(send, R.id.otpCodeET));
        type(send, R.id.receiverAddressET, "1002");
        type(send, R.id.amountET, "3");
        type(send, R.id.remarksET, "7788");
        click(send, R.id.sendBtn);
        assertEquals("Transaction Successfull", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
    }

    /** A GSM SMS-DELIVER PDU from a numeric sender, its text in UCS-2. */
    private static byte[] deliverPdu(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(from.length());
        pdu.write(0x81); // national number
        // Semi-octet packing puts two digits in each byte, the first in the low nibble, and pads
        // an odd last digit's high nibble with 0xF: "56161" becomes 0x65, 0x61, 0xF1.
        for (int i = 0; i < from.length(); i += 2) {
            int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
            pdu.write(high << 4 | (from.charAt(i) - '0'));
        }
        pdu.write(0x00); // protocol identifier
        pdu.write(0x08); // UCS-2
        pdu.write(new byte[] {0x62, 0x21, 0x41, 0x21, 0x00, 0x00, 0x00}, 0, 7); // time stamp
        // UCS-2 is written as big-endian UTF-16, two bytes per character for text without
        // surrogate pairs.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // For UCS-2 the user data length is the byte count, written as a single byte, which limits
        // this helper to short texts.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        return pdu.toByteArray();
    }
}
