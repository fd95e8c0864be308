/*
 * Robolectric checks of single screens and helpers that need no server. They cover the profile
 * screen showing values saved in PrefsManager, the date picker writing its choice into a field,
 * and the transaction adapter binding rows in both modes. Each test builds a fresh activity to
 * serve as the context, and none of them signs in.
 */
package com.melleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melleria.splash_screen.beans.GetAllTranInfoResultBean;
import com.melleria.splash_screen.dashboard_screen.TransactionListAdapter;
import com.melleria.splash_screen.profile.ProfileActivity;
import com.melleria.splash_screen.update_profile_screen.UpdateProfileScreen;
import com.melleria.splash_screen.utils.MyEditTextDatePicker;
import com.melleria.splash_screen.utils.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Saves the four values first because the profile screen reads them from PrefsManager when it
     * is built; endsWith pins the spacing and the value but not the label before the colon.
     */
    @Test
    public void profileShowsSavedValuesAndBackCloses() {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.setKeyUserName("Asha Verma");
        prefs.setKeyUserMobile("9800000001");
        prefs.setKeyUserEmail("asha@example.com");
        prefs.setKeyUserId("1001");

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("My Profile", StandIn.text(profile, R.id.toolbarTitle));
        assertTrue(StandIn.text(profile, R.id.tvname).endsWith(":       Asha Verma"));
        assertTrue(StandIn.text(profile, R.id.tvmobile).endsWith(":       9800000001"));
        assertTrue(StandIn.text(profile, R.id.tvemail).endsWith(":       asha@example.com"));
        assertTrue(StandIn.text(profile, R.id.tvuid).endsWith(":       1001"));
        // The back icon finishes the activity instead of starting another one.
        profile.findViewById(R.id.ivback).performClick();
        assertTrue(profile.isFinishing());
    }

    /**
     * Checks only that the screen builds and shows its toolbar title without anyone signing in.
     */
    @Test
    public void updateProfileOpens() {
        UpdateProfileScreen screen = Robolectric.buildActivity(UpdateProfileScreen.class).setup().get();
        assertTrue(screen.findViewById(R.id.toolbarTitle).isShown());
    }

    @Test
    public void datePickerWritesThePickAsGetDateDoes() {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView field = new TextView(activity);
        // The helper registers itself as the field's click listener, so the instance needs no
        // variable.
        new MyEditTextDatePicker(activity, field);

        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 11 in the picker's 0-based months is the twelfth month, which is why the expected
        // text shows 12.
        picker.updateDate(2026, 11, 5);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued work so the positive-button click reaches onDateSet before
        // the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2026-12-5", field.getText().toString());
    }

    @Test
    public void adapterBindsATransactionSignedForTheUserAndPlainWhenGlobal() {
        // Saved before any adapter is built, because each adapter reads the user id once, in its
        // constructor.
        new PrefsManager(RuntimeEnvironment.getApplication()).setKeyUserId("1001");
        Gson gson = new Gson();
        // Gson fills the bean by field name, the same way it reads a server reply.
        GetAllTranInfoResultBean sent = gson.fromJson(
                "{\"date\":\"2026-11-02\",\"senderId\":\"1001\",\"receiverId\":\"1002\",\"amount\":\"20\"}",
                GetAllTranInfoResultBean.class);
        GetAllTranInfoResultBean received = gson.fromJson(
                "{\"date\":\"2026-12-01\",\"senderId\":\"1003\",\"receiverId\":\"1001\",\"amount\":\"1.5\"}",
                GetAllTranInfoResultBean.class);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        TransactionListAdapter own = new TransactionListAdapter(activity, Arrays.asList(sent, received), false);
        assertEquals(2, own.getItemCount());
        RecyclerView.ViewHolder row = bind(own, activity, 0);
        assertEquals("2026-11-02", text(row, R.id.tv_date));
        assertEquals("From : 1001", text(row, R.id.tv_sender));
        assertEquals("To : 1002", text(row, R.id.tv_receiver));
        // Row 0 was sent by the saved user, so its amount gets "- "; row 1 came from someone else
        // and gets "+ ".
        assertEquals("- 20 TPC", text(row, R.id.tv_amount));
        assertEquals("+ 1.5 TPC", text(bind(own, activity, 1), R.id.tv_amount));

        TransactionListAdapter global = new TransactionListAdapter(activity, Arrays.asList(sent), true);
        // In global mode the same sent row shows no sign.
        assertEquals("20 TPC", text(bind(global, activity, 0), R.id.tv_amount));
    }

    /**
     * Creates and binds one holder by hand with a bare FrameLayout as parent, so no RecyclerView
     * layout pass is needed.
     */
    private static <T extends RecyclerView.ViewHolder> T bind(RecyclerView.Adapter<T> adapter, ProfileActivity activity, int position) {
        T holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
