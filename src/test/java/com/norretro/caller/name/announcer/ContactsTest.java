/*
 * Checks saved contacts on the manage-contacts screen and the per-contact rules that incoming
 * calls and SMS obey. setUp grants every permission and registers one contact, Bob Stone. It also
 * makes AsyncTask run inline and clears the notification listener's static service reference, so
 * no state carries over from an earlier test. The first test goes through the UI: it picks the
 * contact, edits the dialog, and reads the stored columns back through the content provider. The
 * second test writes the rule columns directly and compares the results that AnnounceTest's ring
 * and sms helpers return.
 */
package com.norretro.caller.name.announcer;

import static com.norretro.caller.name.announcer.AnnounceTest.dialog;
import static com.norretro.caller.name.announcer.AnnounceTest.ring;
import static com.norretro.caller.name.announcer.AnnounceTest.save;
import static com.norretro.caller.name.announcer.AnnounceTest.sms;
import static com.norretro.caller.name.announcer.TestSupport.grantEverything;
import static com.norretro.caller.name.announcer.TestSupport.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.activities.ManageContactsActivity;
import com.norretro.caller.name.announcer.database.UserContact.ColumnsUserContact;
import com.norretro.caller.name.announcer.listeners.NotificationListener;
import com.norretro.caller.name.announcer.utils.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Saved contacts added, edited and deleted on their screen, and the per-contact rules that calls
 * and SMS obey.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Kept as an array because it serves directly as the selection arguments in query and update.
     */
    private static final String[] BOB = {"(555) 010-2000"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        grantEverything(app);
        network(app, false);
        PhoneProvider.setUp("Bob Stone", BOB[0]);
        // AsyncTasks run synchronously on the calling thread, so their database work is done when
        // the triggering call returns.
        AsyncTask.setDefaultExecutor(Runnable::run);
        // The reference is static, so without clearing it a listener from a previous test could
        // still be found.
        ReflectionHelpers.setStaticField(NotificationListener.class, "serviceWeakReference", null);
    }

    /** Waits for the list's loader to show that many contacts. */
    private RecyclerView listed(ManageContactsActivity screen, int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recycler_view_contact);
        // The list fills from a background loader. The loop polls up to 500 times with 10 ms
        // sleeps, about five seconds, idling the main looper so that results get delivered. The
        // assertion after it then reports the count actually reached.
        for (int i = 0; i < 500 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    private void pick(ManageContactsActivity screen) {
        screen.findViewById(R.id.btn_add_contact).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Returns the phone row with id 1 as the picked contact, standing in for the system
        // contact picker's answer.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
    }

    private int saved(String column) {
        try (Cursor bob = app.getContentResolver().query(ColumnsUserContact.UriContactNumber, null, null, BOB, null)) {
            // Returns -1 when no row matches, which is how the delete step proves the row is gone.
            return bob.moveToFirst() ? bob.getInt(bob.getColumnIndex(column)) : -1;
        }
    }

    private void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContactIsAddedEditedAndDeletedOnItsScreen() throws InterruptedException {
        ManageContactsActivity screen = AnnounceTest.open(R.id.btn_manage_contacts, ManageContactsActivity.class);
        View empty = screen.findViewById(R.id.ll_background_contact_image);
        assertEquals(View.VISIBLE, empty.getVisibility());

        pick(screen);
        // The expected results show the custom-name switch stored as 1 after this click and the
        // call-flash switch as 0 after the click below.
        dialog().findViewById(R.id.manage_dialog_switch_custom_name).performClick();
        ((EditText) dialog().findViewById(R.id.manage_dialog_et_custom_name)).setText("Bobby");
        dialog().findViewById(R.id.manage_dialog_switch_call_flash).performClick();
        save();
        assertToast(R.string.toast_add_user_success);
        View row = listed(screen, 1).getChildAt(0);
        assertEquals("Bob Stone", ((TextView) row.findViewById(R.id.list_contact_name)).getText().toString());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, saved("switch_custom_name"));
        assertEquals(0, saved("call_flash"));

        pick(screen);
        // Picking the same contact again must be refused with the duplicate-number toast.
        assertToast(R.string.toast_number_already_exists_error);

        row.performClick();
        // Editing only the SMS switch must leave the custom-name setting as it was.
        dialog().findViewById(R.id.manage_dialog_switch_sms).performClick();
        save();
        assertToast(R.string.toast_update_user_success);
        assertEquals(0, saved("sms_announce"));
        assertEquals(1, saved("switch_custom_name"));

        row.findViewById(R.id.list_contact_delete_icon).performClick();
        // The delete icon opens the same confirmation that save() accepts.
        save();
        assertToast(R.string.toast_delete_user_success);
        listed(screen, 0);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(-1, saved("call_announce"));
    }

    /**
     * The arguments follow the column order written below. Each value is 1 for on and 0 for off.
     */
    private void rules(int turnOffAll, int customName, int callAnnounce, int smsAnnounce, int callFlash, int smsFlash) {
        ContentValues rules = new ContentValues();
        rules.put("turn_off_all", turnOffAll);
        rules.put("switch_custom_name", customName);
        rules.put("call_announce", callAnnounce);
        rules.put("sms_announce", smsAnnounce);
        rules.put("call_flash", callFlash);
        rules.put("sms_flash", smsFlash);
        app.getContentResolver().update(ColumnsUserContact.UriContactNumber, rules, null, BOB);
    }

    @Test
    public void callsAndSmsFromASavedContactFollowItsRules() {
        AppPreferences prefs = AppPreferences.appPreferencesWithContext(app);
        // The global switches are all turned on, so only the per-contact rules decide the results.
        for (String on : new String[]{"call_announce_switch", "sms_announce_switch", "flash_alert_switch",
                "flash_alert_switch_sms"}) {
            prefs.putBoolean(on, true);
        }
        // The default SMS package is set so that a notification posted from it is handled as an
        // SMS.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.sms");
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        ContentValues bob = new ContentValues();
        bob.put("contact_name", "Bob Stone");
        bob.put("contact_number", BOB[0]);
        bob.put("custom_name", "Bobby");
        app.getContentResolver().insert(ColumnsUserContact.UriUserPath, bob);

        rules(0, 1, 1, 1, 1, 1);
        // In the expected results, the announced text is followed by +flash when a flash also
        // happened. The custom name appears lower-cased in the call text. The incoming
        // +15550102000 is expected to match the saved (555) 010-2000.
        assertEquals(" bobby is calling.+flash", ring("+15550102000"));
        assertEquals("SMS from: Bobby Thank you.+flash", sms(listener, "Bob Stone:hi"));
        // An SMS must match the contact whether the sender shows as the contact name or as the
        // number.
        assertEquals("SMS from: Bobby Thank you.+flash", sms(listener, "+15550102000:hi"));

        // With call announce off but call flash on, a call only flashes. With custom name off, the
        // SMS uses the real name.
        rules(0, 0, 0, 1, 1, 0);
        assertEquals("+flash", ring("+15550102000"));
        assertEquals("SMS from: Bob Stone Thank you.", sms(listener, "Bob Stone:hi"));
        rules(0, 0, 1, 0, 0, 1);
        assertEquals(" bob stone is calling.", ring("+15550102000"));
        assertEquals("+flash", sms(listener, "Bob Stone:hi"));
        // turn_off_all overrides every other rule, so neither an announcement nor a flash happens
        // and both helpers return null.
        rules(1, 1, 1, 1, 1, 1);
        assertNull(ring("+15550102000"));
        assertNull(sms(listener, "Bob Stone:hi"));
    }
}
