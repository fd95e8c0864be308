/*
 * End-to-end checks of each screen against the shared server, driven only through clicks and typed
 * text. setUp resets the server before every test, so each test starts from the data file and may
 * sign in as several users. The helpers at the end fill the send form, request and type a fresh
 * OTP, apply the history filter and read the list back as "date | amount | sender | receiver"
 * strings. Toast checks see only the latest toast, so each assertion must directly follow the step
 * that raised it.
 */
package com.melleria;

import static com.melleria.StandIn.click;
import static com.melleria.StandIn.open;
import static com.melleria.StandIn.signIn;
import static com.melleria.StandIn.text;
import static com.melleria.StandIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melleria.splash_screen.profile.ProfileActivity;
import com.melleria.splash_screen.send_tpc_to_other_screen.SendTPCtoOtherScreen;
import com.melleria.splash_screen.send_tpc_to_secure_wallet_screen.SendTPCtoSecureWalletScreen;
import com.melleria.splash_screen.transaction_history_screen.TransactionHistoryScreen;
import com.melleria.splash_screen.update_profile_screen.UpdateProfileScreen;
import com.melleria.splash_screen.utils.PrefsManager;
import com.melleria.splash_screen.welcome_screen.WelcomeScreen;
import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appdataprovider.AppDataProviderServer;

/** The screens' jobs, driven as a user drives them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Returned by StandIn.server in setUp and used to read the OTP messages the server queued.
     */
    private AppDataProviderServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.server();
    }

    @Test
    public void signInSavesTheSessionAndOffersEveryScreen() {
        // Blank fields stop sign-in before any request, and only the user id message shows because
        // that field is checked first.
        WelcomeScreen welcome = signIn("", "");
        assertEquals("Please enter user id", ShadowToast.getTextOfLatestToast());
        // A wrong password reaches the server and comes back as a failed sign-in.
        signIn("1001", "wrong");
        assertEquals("Invalid user id or password", ShadowToast.getTextOfLatestToast());

        welcome = signIn("1001", "asha@123");
        assertTrue(welcome.findViewById(R.id.ll_menu).isShown());
        PrefsManager prefs = new PrefsManager(welcome);
        assertTrue(prefs.isLoggedIn());
        assertEquals("1001", prefs.getKeyUserId());
        // The token read back is the full cookie, name plus 24 digits, which shows that
        // getKeyAccessToken rebuilds it from the id taken off Set-Cookie.
        assertTrue(prefs.getKeyAccessToken().matches("ASP\\.NET_SessionId=\\d{24}"));

        // The profile values come from the getUserInfo call that sign-in started and that click
        // waited for.
        ProfileActivity profile = open(welcome, R.id.btn_profile);
        assertTrue(text(profile, R.id.tvname).endsWith("Asha Verma"));
        assertTrue(text(profile, R.id.tvmobile).endsWith("9800000001"));
        assertTrue(text(profile, R.id.tvemail).endsWith("asha@example.com"));
        assertTrue(open(welcome, R.id.btn_update_profile) instanceof UpdateProfileScreen);
        assertTrue(open(welcome, R.id.btn_send_tpc) instanceof SendTPCtoOtherScreen);
        assertTrue(open(welcome, R.id.btn_secure_wallet) instanceof SendTPCtoSecureWalletScreen);
        // Both history buttons open TransactionHistoryScreen, and here only the title tells own
        // history from global.
        assertEquals("Transaction History", text(open(welcome, R.id.btn_history), R.id.toolbarTitle));
        assertEquals("Global Transaction History", text(open(welcome, R.id.btn_global_history), R.id.toolbarTitle));
    }

    @Test
    public void sendToAnAddressMovesTheAmountWithTheIssuedOtp() {
        SendTPCtoOtherScreen send = open(signIn("1001", "asha@123"), R.id.btn_send_tpc);
        // The fee is loaded when the screen opens, and open has already waited for it.
        assertEquals("Transaction Fee : 0.5", text(send, R.id.tvTransFee));

        click(send, R.id.getOTP);
        assertEquals("Please wait for OTP.", ShadowToast.getTextOfLatestToast());
        List<AppDataProviderServer.Sms> sms = server.takeOutbox();
        // The OTP goes to the mobile number the server holds for user 1001.
        assertEquals("9800000001", sms.get(0).mobile);
        // A code that was never issued is refused first, so the form is filled again below with
        // the code from the SMS.
        fill(send, "1002", "10", "7788", "000000");
        click(send, R.id.sendBtn);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // Keeping only the digits of the SMS text gives the code.
        fill(send, "1002", "10", "7788", sms.get(0).text.replaceAll("\\D", ""));
        click(send, R.id.sendBtn);
        assertEquals("Transaction Successfull", ShadowToast.getTextOfLatestToast());
        // A successful send closes the screen.
        assertTrue(send.isFinishing());

        // The server dates a new transaction today, and it comes first in each user's history.
        String today = LocalDate.now().toString();
        assertEquals(today + " | - 10 TPC | From : 1001 | To : 1002", rows(open(signIn("1001", "asha@123"), R.id.btn_history)).get(0));
        // The same transfer is "-" for its sender and "+" for its receiver, because each adapter
        // signs rows from the id of whoever signed in.
        assertEquals(today + " | + 10 TPC | From : 1001 | To : 1002", rows(open(signIn("1002", "ravi@123"), R.id.btn_history)).get(0));
    }

    @Test
    public void sendReportsTheFirstEmptyFieldAndWhatTheServerRefuses() {
        SendTPCtoOtherScreen send = open(signIn("1003", "lena@123"), R.id.btn_send_tpc);
        click(send, R.id.sendBtn);
        assertEquals("Please enter receiver's address", ShadowToast.getTextOfLatestToast());
        // With address and amount filled, the blank transaction password is reported ahead of the
        // blank OTP.
        fill(send, "1001", "5", "", "");
        click(send, R.id.sendBtn);
        assertEquals("Please enter transaction password", ShadowToast.getTextOfLatestToast());

        // The server's transaction password error wins over the OTP, which was never issued.
        fill(send, "1001", "5", "9999", "123456");
        click(send, R.id.sendBtn);
        assertEquals("Invalid transaction password", ShadowToast.getTextOfLatestToast());
        // With a correct password and a fresh OTP the server still refuses this transfer, and the
        // screen stays open for another try.
        sendWithANewOtp(send, "5", "1122");
        assertEquals("Transaction UnSuccessfull", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());
    }

    @Test
    public void scannerFillsTheAddressOrSaysNothingWasFound() {
        SendTPCtoOtherScreen send = open(signIn("1001", "asha@123"), R.id.btn_send_tpc);
        send.findViewById(R.id.addressScannerIcon).performClick();
        // The scanner icon starts the barcode CaptureActivity for a result instead of reading any
        // input itself.
        Intent scan = shadowOf(send).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan gives only the "Result Not Found" toast.
        shadowOf(send).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("Result Not Found", ShadowToast.getTextOfLatestToast());

        send.findViewById(R.id.addressScannerIcon).performClick();
        scan = shadowOf(send).getNextStartedActivityForResult().intent;
        // A successful scan returns its text in the SCAN_RESULT extra, and that text lands in the
        // address field.
        shadowOf(send).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1002"));
        assertEquals("1002", text(send, R.id.receiverAddressET));
    }

    @Test
    public void sendToTheSecureWallet() {
        WelcomeScreen welcome = signIn("1003", "lena@123");
        SendTPCtoSecureWalletScreen secure = open(welcome, R.id.btn_secure_wallet);
        assertEquals("Send TPC to Secure Wallet", text(secure, R.id.toolbarTitle));
        // On the secure-wallet screen the amount is the first field reported.
        click(secure, R.id.sendBtn);
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        // Each send asks for a fresh OTP; a one-coin transfer succeeds and closes the screen.
        sendWithANewOtp(secure, "1", "1122");
        assertEquals("Transaction Successfull", ShadowToast.getTextOfLatestToast());
        assertTrue(secure.isFinishing());

        secure = open(welcome, R.id.btn_secure_wallet);
        // A second transfer, of 5, is refused by the server.
        sendWithANewOtp(secure, "5", "1122");
        assertEquals("Transaction UnSuccessfull", ShadowToast.getTextOfLatestToast());

        // The history button closes the wallet screen and opens the user's own history, where the
        // wallet transfer comes first with "Secure Wallet" as receiver.
        TransactionHistoryScreen history = open(secure, R.id.transactionHistoryBtn);
        assertTrue(secure.isFinishing());
        assertEquals(LocalDate.now() + " | - 1 TPC | From : 1003 | To : Secure Wallet", rows(history).get(0));
    }

    @Test
    public void historyListsTheUsersTransactionsAndTheFilterNarrowsThem() {
        TransactionHistoryScreen history = open(signIn("1002", "ravi@123"), R.id.btn_history);
        // Rows come newest first and are signed from user 1002's side.
        assertEquals(Arrays.asList("2026-11-20 | - 5 TPC | From : 1002 | To : 1003",
                "2026-11-02 | + 20 TPC | From : 1001 | To : 1002"), rows(history));

        history.findViewById(R.id.ivfilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        filter.findViewById(R.id.et_from_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's months count from 0, so month 10 is written as 11 in the field checked
        // below.
        picker.updateDate(2026, 10, 10);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Lets the dialog's callback write the from-date before the field is read.
        StandIn.await();
        assertEquals("2026-11-10", ((TextView) filter.findViewById(R.id.et_from_date)).getText().toString());
        ((TextView) filter.findViewById(R.id.et_to_date)).setText("2026-11-30");
        // Filtering reloads the list from the server, and only rows dated within the range remain.
        filter.findViewById(R.id.filterButton).performClick();
        StandIn.await();

        assertEquals(Arrays.asList("2026-11-20 | - 5 TPC | From : 1002 | To : 1003"), rows(history));

        // A range with no transactions empties the list and shows the no-data label.
        filterBy(history, "2026-10-01", "2026-10-31");
        assertTrue(rows(history).isEmpty());
        assertEquals(View.VISIBLE, history.findViewById(R.id.tv_nodatafound).getVisibility());
    }

    @Test
    public void globalHistoryListsEveryonesTransactions() {
        TransactionHistoryScreen global = open(signIn("1003", "lena@123"), R.id.btn_global_history);
        // Global history lists every user's transactions, newest first, with amounts unsigned.
        assertEquals(Arrays.asList("2026-12-01 | 1.5 TPC | From : 1003 | To : 1001",
                "2026-11-20 | 5 TPC | From : 1002 | To : 1003",
                "2026-11-02 | 20 TPC | From : 1001 | To : 1002"), rows(global));

        // The empty global range shows the same no-data label as own history.
        filterBy(global, "2026-12-02", "2026-12-31");
        assertTrue(rows(global).isEmpty());
        assertEquals(View.VISIBLE, global.findViewById(R.id.tv_nodatafound).getVisibility());
    }

    @Test
    public void anExpiredSessionLandsOnTheWelcomeScreen() throws Exception {
        WelcomeScreen welcome = signIn("1001", "asha@123");
        // The reset drops the session saved at sign-in, so the next calls the screens make are
        // rejected.
        server.reset();
        for (int button : new int[] {R.id.btn_send_tpc, R.id.btn_history, R.id.btn_global_history, R.id.btn_secure_wallet}) {
            Activity screen = open(welcome, button);
            // This screen needs a send before its session error shows.
            if (screen instanceof SendTPCtoSecureWalletScreen) {
                type(screen, R.id.amountET, "1");
                type(screen, R.id.remarksET, "7788");
                type(screen, R.id.otpCodeET, "123456");
                click(screen, R.id.sendBtn);
            }
            assertEquals("Session Timeout", ShadowToast.getTextOfLatestToast());
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(WelcomeScreen.class.getName(), next.getComponent().getClassName());
            // Both flags must be set, so the welcome screen opens in a new task and the screens
            // stacked behind it are cleared.
            int newClearedTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            assertEquals(newClearedTask, next.getFlags() & newClearedTask);
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void withoutAConnectionTheScreensSayItAndCallNothing() {
        WelcomeScreen welcome = signIn("1001", "asha@123");
        // Dialogs shown so far; while offline no screen may open a new one.
        int dialogs = ShadowDialog.getShownDialogs().size();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network ConnectionDetector reports offline, and each screen must stop
        // before calling the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String noInternet = welcome.getString(R.string.err_internet);

        SendTPCtoOtherScreen send = open(welcome, R.id.btn_send_tpc);
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        // The fee is never fetched, so its placeholder stays.
        assertEquals("Transaction Fee : -", text(send, R.id.tvTransFee));
        // Toasts are cleared between screens so each check sees only that screen's message.
        ShadowToast.reset();
        TransactionHistoryScreen history = open(welcome, R.id.btn_history);
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertTrue(rows(history).isEmpty());
        ShadowToast.reset();
        SendTPCtoSecureWalletScreen secure = open(welcome, R.id.btn_secure_wallet);
        type(secure, R.id.amountET, "1");
        type(secure, R.id.remarksET, "7788");
        type(secure, R.id.otpCodeET, "123456");
        click(secure, R.id.sendBtn);
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Sign-in is blocked the same way.
        signIn("1001", "asha@123");
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /** Asks for an OTP, types the amount, the transaction password and the code the stand-in sent, and sends. */
    private void sendWithANewOtp(Activity screen, String amount, String tranPassword) {
        // The OTP is requested first so the outbox has a message to read below.
        click(screen, R.id.getOTP);
        type(screen, R.id.amountET, amount);
        type(screen, R.id.remarksET, tranPassword);
        // Only the digits of the queued SMS are typed, the same extraction the other tests use.
        type(screen, R.id.otpCodeET, server.takeOutbox().get(0).text.replaceAll("\\D", ""));
        click(screen, R.id.sendBtn);
    }

    /**
     * Sets the four send fields directly; an empty string leaves a field blank for the validation
     * checks.
     */
    private static void fill(Activity send, String address, String amount, String tranPassword, String otp) {
        type(send, R.id.receiverAddressET, address);
        type(send, R.id.amountET, amount);
        type(send, R.id.remarksET, tranPassword);
        type(send, R.id.otpCodeET, otp);
    }

    /**
     * Types the range straight into the dialog fields, skipping the picker, then waits for the
     * filtered reply.
     */
    private static void filterBy(Activity history, String from, String to) {
        history.findViewById(R.id.ivfilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((TextView) filter.findViewById(R.id.et_from_date)).setText(from);
        ((TextView) filter.findViewById(R.id.et_to_date)).setText(to);
        filter.findViewById(R.id.filterButton).performClick();
        StandIn.await();
    }

    /** Lays the list out and reads each row as "date | amount | sender | receiver". */
    private static List<String> rows(Activity history) {
        RecyclerView list = history.findViewById(R.id.transactionsListView);
        // With no real window to lay it out, a manual measure and layout at a fixed size makes the
        // RecyclerView create its rows; the tall height fits every row the tests expect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> rows = new ArrayList<>();
        // Only rows laid out as children are read, so every expected row must fit in the height
        // given above.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(String.join(" | ", rowText(row, R.id.tv_date), rowText(row, R.id.tv_amount),
                    rowText(row, R.id.tv_sender), rowText(row, R.id.tv_receiver)));
        }
        return rows;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
