/*
 * Lists the contacts that have their own announcement settings and lets the user add, edit and
 * delete them. A CursorLoader over ColumnsUserContact.UriUserPath loads contact_name and
 * contact_number rows, and each delivered cursor reaches contactAdapter through saveData. Adding
 * goes through the system phone picker: onActivityResult reads the picked name and number, rejects
 * numbers that CallReceiver.savedContact already finds, and opens onItemClick with key 51. Key 52
 * first loads a saved row's settings into the same dialog. saveContact turns the dialog's switches
 * into a row and inserts it (51) or updates it by number (52), while deleteContactNumber removes a
 * row by number.
 */
package com.norretro.caller.name.announcer.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.activities.contacts.AlertDialogPositiveButton;
import com.norretro.caller.name.announcer.activities.contacts.ContactAdapter;
import com.norretro.caller.name.announcer.activities.contacts.DialogButtonClick;
import com.norretro.caller.name.announcer.activities.contacts.RVEmptyObserver;
import com.norretro.caller.name.announcer.activities.contacts.deleteButtonClick;
import com.norretro.caller.name.announcer.activities.contacts.ManageContactsHost;
import com.norretro.caller.name.announcer.database.UserContact.ColumnsUserContact;
import com.norretro.caller.name.announcer.receiver.CallReceiver;
import com.norretro.caller.name.announcer.utils.AppDialogs;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.norretro.caller.name.announcer.utils.GoogleAds;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class ManageContactsActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    Toolbar toolbar;
    TextView tv_toolBarTitle;
    /**
     * Starts with no cursor; rows arrive only when the loader delivers them to saveData, and
     * onLoaderReset hands the adapter null again.
     */
    private ContactAdapter contactAdapter;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button; returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_contacts);
        toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        tv_toolBarTitle = toolbar.findViewById(R.id.toolBarTitle);
        tv_toolBarTitle.setText(getString(R.string.manage_contacts));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The action bar's own title is blanked because the custom TextView in the toolbar already
        // shows the screen name.
        getSupportActionBar().setTitle("");

        // googleInterstitial is a static field on MyApplication, so this interstitial state is
        // shared with any other screen that uses it.
        MyApplication.googleInterstitial.showAd(ManageContactsActivity.this);
        MyApplication.googleInterstitial.loadInterstitialAd(ManageContactsActivity.this);
        findViewById(R.id.btn_add_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Picking from Phone.CONTENT_URI returns a single phone row, so the result
                    // carries one number rather than a whole contact; request code 10 is the one
                    // onActivityResult checks.
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                    startActivityForResult(intent, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.error_something_went_wrong));
                }
            }
        });

        // The adapter must exist before initLoader below, because the loader callbacks go straight
        // to contactAdapter.
        contactAdapter = new ContactAdapter(ManageContactsActivity.this, null);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_contact);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ManageContactsActivity.this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(contactAdapter);
        contactAdapter.registerAdapterDataObserver(new RVEmptyObserver(recyclerView, findViewById(R.id.ll_background_contact_image)));
        contactAdapter.registerInterface(new ManageContactsHost(ManageContactsActivity.this));
        // Loader id 0 is the only loader here; the null args reach onCreateLoader, which does not
        // use them.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        setAdds();
    }

    private void setAdds() {
        FrameLayout frameLayout = findViewById(R.id.banner_adView);
        // Without a connection no banner is requested.
        if (AppUtility.isConnected(ManageContactsActivity.this)) {
            GoogleAds.loadBanner(ManageContactsActivity.this, frameLayout);
        }
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // Only name and number are loaded for the list; the per-contact switches are read
        // separately in onItemClick.
        String projection[] = {"contact_name", "contact_number"};
        return new CursorLoader(this, ColumnsUserContact.UriUserPath, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor cursor) {
        // The cursor may be null, as the annotation allows; it is passed through unchanged.
        saveData(cursor);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // The loader's old cursor is about to be closed, so the adapter is given null in its
        // place.
        contactAdapter.notifyToAdapter(null);
    }

    /**
     * Static and given the activity explicitly, so callers outside this class can ask for delete
     * confirmation. Name and number appear on two lines, the positive button hands the number to
     * deleteButtonClick, and the cancel button has no listener, so it only closes the dialog.
     */
    public static void onDeleteButton(final ManageContactsActivity activity, String name, final String number) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(R.string.dialog_delete_contact_title);
        builder.setMessage(name + "\n" + number);
        builder.setPositiveButton(R.string.delete, new deleteButtonClick(activity, number));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Builds and shows the per-contact settings dialog. callingIntKey 51 opens it blank with an
     * Add button; 52 first copies the saved switches and custom name from the provider and shows
     * Save; any other value opens it blank with Save.
     */
    public void onItemClick(final String name, final String phoneNumber, final int callingIntKey) {
        View view = getLayoutInflater().inflate(R.layout.layout_dialog_manage_contact, null);
        TextView manage_dialog_contact_number = view.findViewById(R.id.manage_dialog_contact_number);

        final EditText manage_dialog_et_custom_name = view.findViewById(R.id.manage_dialog_et_custom_name);
        final LinearLayout manage_dialog_body = view.findViewById(R.id.manage_dialog_body);

        final SwitchCompat manage_dialog_switch_custom_name = view.findViewById(R.id.manage_dialog_switch_custom_name);
        final SwitchCompat manage_dialog_switch_turn_off_all_alert = view.findViewById(R.id.manage_dialog_switch_turn_off_all_alert);
        final SwitchCompat manage_dialog_switch_call = view.findViewById(R.id.manage_dialog_switch_call);
        final SwitchCompat manage_dialog_switch_sms = view.findViewById(R.id.manage_dialog_switch_sms);
        final SwitchCompat manage_dialog_switch_call_flash = view.findViewById(R.id.manage_dialog_switch_call_flash);
        final SwitchCompat manage_dialog_switch_sms_flash = view.findViewById(R.id.manage_dialog_switch_sms_flash);


        TextView manage_dialog_contact_name = view.findViewById(R.id.manage_dialog_contact_name);
        manage_dialog_contact_name.setText(name);
        manage_dialog_contact_number.setText(phoneNumber);

        // Both switch listeners are attached before the saved values are applied below, so
        // setChecked there runs them, and the name field and body visibility follow the stored
        // state whenever it differs from the layout's starting state.
        manage_dialog_switch_custom_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (manage_dialog_switch_custom_name.isChecked()) {
                    manage_dialog_et_custom_name.setVisibility(View.VISIBLE);
                    // Puts the cursor at the end of any prefilled name, ready to append.
                    manage_dialog_et_custom_name.setSelection(manage_dialog_et_custom_name.getText().length());
                    manage_dialog_et_custom_name.requestFocus();
                } else {
                    manage_dialog_et_custom_name.setVisibility(View.GONE);
                    // Hiding the field alone would leave the keyboard open over the dialog;
                    // getSystemService can return null, hence the check.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(manage_dialog_et_custom_name.getWindowToken(), 0);
                    }
                }
            }
        });

        manage_dialog_switch_turn_off_all_alert.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (manage_dialog_switch_turn_off_all_alert.isChecked()) {
                    // With all alerts off, the individual call, SMS and flash switches are hidden
                    // but keep their values, and saveContact still writes them.
                    manage_dialog_body.setVisibility(View.GONE);
                } else {
                    manage_dialog_body.setVisibility(View.VISIBLE);
                }
            }
        });

        // 52: editing an already saved contact, so load its stored settings
        if (callingIntKey == 52) {
            // The selection string is null and the number travels only as a selection argument, so
            // how it matches a row is decided by the provider behind UriContactNumber.
            Cursor cursor = getContentResolver().query(ColumnsUserContact.UriContactNumber, new String[]{"turn_off_all",
                            "switch_custom_name",
                            "custom_name",
                            "call_announce",
                            "sms_announce",
                            "call_flash",
                            "sms_flash"},
                    null,
                    new String[]{phoneNumber}, null);
            if (cursor == null) {
                // A null cursor ends the method here, before any dialog is built, so nothing is
                // shown.
                return;
            }
            // If no row matches, every switch stays at its layout default, but the dialog still
            // opens with a Save button.
            if (cursor.moveToFirst()) {
                int columnTurnOffAll = cursor.getColumnIndex("turn_off_all");
                int columnSwitchCustomName = cursor.getColumnIndex("switch_custom_name");
                int columnCustomName = cursor.getColumnIndex("custom_name");
                int columnCallAnnounce = cursor.getColumnIndex("call_announce");
                int columnSmsAnnounce = cursor.getColumnIndex("sms_announce");
                int columnCallFlash = cursor.getColumnIndex("call_flash");
                int columnSmsFlash = cursor.getColumnIndex("sms_flash");

                // Stored flags are integers: checkBoolean writes 1 or 0, and any value above 0
                // reads back as checked, e.g. 1 gives true and 0 gives false.
                manage_dialog_switch_turn_off_all_alert.setChecked(cursor.getInt(columnTurnOffAll) > 0);
                manage_dialog_switch_custom_name.setChecked(cursor.getInt(columnSwitchCustomName) > 0);
                manage_dialog_et_custom_name.setText(cursor.getString(columnCustomName));
                manage_dialog_et_custom_name.setSelection(manage_dialog_et_custom_name.getText().length());
                manage_dialog_switch_call.setChecked(cursor.getInt(columnCallAnnounce) > 0);
                manage_dialog_switch_sms.setChecked(cursor.getInt(columnSmsAnnounce) > 0);
                manage_dialog_switch_call_flash.setChecked(cursor.getInt(columnCallFlash) > 0);
                manage_dialog_switch_sms_flash.setChecked(cursor.getInt(columnSmsFlash) > 0);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // 51: adding a new contact
        int p_btn_text = callingIntKey == 51 ? R.string.add : R.string.save;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setView(view);
        // Whatever listener is registered here is replaced after show() below.
        builder.setPositiveButton(p_btn_text, AlertDialogPositiveButton.POSITIVE_BUTTON);
        builder.setNegativeButton(R.string.cancel, null);
        final AlertDialog dialog = builder.create();
        // Outside taps are ignored so half-edited settings are not lost by accident.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // getButton returns the button only once the dialog has been shown, so this must follow
        // show(). Replacing its click listener also removes the automatic dismiss, so the dialog
        // closes only when the new listener dismisses it.
        Button saveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        saveButton.setOnClickListener(new DialogButtonClick(this,
                manage_dialog_switch_custom_name,
                manage_dialog_et_custom_name,
                manage_dialog_switch_turn_off_all_alert,
                manage_dialog_switch_call,
                manage_dialog_switch_sms,
                manage_dialog_switch_call_flash,
                manage_dialog_switch_sms_flash,
                callingIntKey,
                name,
                phoneNumber,
                dialog));
    }

    public static void ignoreDialogClick(DialogInterface dialogInterface, int i) {

    }

    public void deleteContactNumber(String contactNumber, DialogInterface dialogInterface, int i) {
        // delete returns the number of rows removed; any positive count, including more than one
        // for a number stored twice, counts as success.
        if (getContentResolver().delete(ColumnsUserContact.UriContactNumber, null, new String[]{contactNumber}) > 0) {
            AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.toast_delete_user_success));
        } else {
            AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.toast_delete_user_failed));
        }
    }

    public void saveContact(SwitchCompat manage_dialog_switch_custom_name,
                            EditText manage_dialog_et_custom_name,
                            SwitchCompat manage_dialog_switch_turn_off_all_alert,
                            SwitchCompat manage_dialog_switch_call,
                            SwitchCompat manage_dialog_switch_sms,
                            SwitchCompat manage_dialog_switch_call_flash,
                            SwitchCompat manage_dialog_switch_sms_flash,
                            int callingIntKey, String name, String phoneNumber,
                            AlertDialog dialog, View v) {
        // An enabled custom name must not be empty: the error is shown on the field and the method
        // returns before dismissing, so the dialog stays open for correction.
        if (manage_dialog_switch_custom_name.isChecked()) {
            if (TextUtils.isEmpty(manage_dialog_et_custom_name.getText())) {
                manage_dialog_et_custom_name.setError(getString(R.string.manage_dialog_custom_name_empty_error_msg));
                return;
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("turn_off_all", checkBoolean(manage_dialog_switch_turn_off_all_alert.isChecked()));
        contentValues.put("switch_custom_name", checkBoolean(manage_dialog_switch_custom_name.isChecked()));
        // The typed name is stored even when the custom name switch is off, so onItemClick
        // prefills it again on the next edit.
        contentValues.put("custom_name", manage_dialog_et_custom_name.getText().toString());
        contentValues.put("call_announce", checkBoolean(manage_dialog_switch_call.isChecked()));
        contentValues.put("sms_announce", checkBoolean(manage_dialog_switch_sms.isChecked()));
        contentValues.put("call_flash", checkBoolean(manage_dialog_switch_call_flash.isChecked()));
        contentValues.put("sms_flash", checkBoolean(manage_dialog_switch_sms_flash.isChecked()));
        // 51: add a new contact, 52: update an existing one
        if (callingIntKey == 51) {
            contentValues.put("contact_name", name);
            contentValues.put("contact_number", phoneNumber);
            // insert returns null on failure, which triggers the failure toast; any returned Uri
            // counts as success.
            if (getContentResolver().insert(ColumnsUserContact.UriUserPath, contentValues) == null) {
                AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.toast_add_user_failed));
            } else {
                AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.toast_add_user_success));
            }
        } else if (callingIntKey == 52) {
            // update returns how many rows changed; 0 means no row matched the number.
            int save = getContentResolver().update(ColumnsUserContact.UriContactNumber, contentValues, null, new String[]{phoneNumber});
            if (save == 0) {
                AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.toast_update_user_failed));
            } else {
                AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.toast_update_user_success));
            }
        }
        // Reached for every key once validation passes, including keys other than 51 and 52, which
        // write nothing.
        dialog.dismiss();
    }

    public void saveData(Cursor cursor) {
        // onLoadFinished routes each delivered cursor here.
        contactAdapter.notifyToAdapter(cursor);
    }

    private int checkBoolean(boolean isChecked) {
        // Maps a switch state to the 1 or 0 stored in the flag columns.
        return (isChecked ? 1 : 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data are ignored.
        if (resultCode != RESULT_OK || requestCode != 10 || data == null) return;
        Cursor contactCursor = null;
        try {
            Uri contactUri = data.getData();
            if (contactUri != null) {
                // A null projection returns every column of the picked row, so both Phone.NUMBER
                // and DISPLAY_NAME can be looked up by name.
                contactCursor = getContentResolver().query(contactUri, null, null, null, null);
                if (contactCursor != null) {
                    if (contactCursor.moveToFirst()) {
                        int phoneIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        String contactName = contactCursor.getString(nameIndex);
                        String contactNumber = contactCursor.getString(phoneIndex);
                        // A number already saved, in any format, opens no add dialog.
                        Cursor saved = CallReceiver.savedContact(this, null, contactNumber);
                        // Only whether a cursor came back matters; its rows are never read, and it
                        // is closed at once.
                        boolean contactExistsFlag = saved != null;
                        if (saved != null) saved.close();
                        if (contactExistsFlag) {
                            AppUtility.showToastMessage(ManageContactsActivity.this, getString(R.string.toast_number_already_exists_error));
                        } else {
                            // Key 51 makes the dialog an Add dialog that also stores the picked
                            // name and number on save.
                            onItemClick(contactName, contactNumber, 51);
                        }
                    }
                    contactCursor.close();
                } else {
                    if (contactCursor != null) {
                        contactCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Anything that is not an Exception, such as an Error, closes the picked-contact
            // cursor and is rethrown.
            if (contactCursor != null) {
                contactCursor.close();
            }
            throw e;
        }
    }
}
