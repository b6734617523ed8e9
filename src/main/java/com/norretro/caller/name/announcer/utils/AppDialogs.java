/*
 * Static helpers that build the app's dialogs and permission prompts, and save the user's choices
 * through the shared AppPreferences instance. Each settings dialog reads the current value for a
 * preference key, puts it into a view, and writes back only when the user confirms. The saved
 * value is then shown in a TextView the caller passes in. Permission helpers pick a permission set
 * and a message from a request code. They then either call ActivityCompat.requestPermissions or
 * send the user to the app's system settings page with startActivityForResult, so the calling
 * Activity gets the code back.
 */
package com.norretro.caller.name.announcer.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.activities.sms.SMSRepeatTimeClick;
import com.norretro.caller.name.announcer.activities.sms.TimeDelayListener;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Objects;

public class AppDialogs {

    /**
     * Shows the typed text in updateTextInPref and stores the same string under keyName;
     * requireNonNull throws if the field has no Editable.
     */
    static void setAndSaveText(TextInputEditText editText, TextView updateTextInPref, AppPreferences prefs,
                               String keyName, DialogInterface dialog, int i) {
        String inputText = Objects.requireNonNull(editText.getText()).toString();
        updateTextInPref.setText(editText.getText());
        prefs.putString(keyName, inputText);
    }

    /**
     * Returns true when every argument is 0, and also for an empty argument list because the loop
     * never runs; for example (0, 0, 3) returns false on reaching the 3.
     */
    public static boolean allZero(int... numbers) {
        for (int number : numbers) {
            if (number != 0) return false;
        }
        return true;
    }

    /**
     * Always includes phone state and contacts, and adds call log on API 28 (P) and up, so the
     * array has two or three entries.
     */
    public static String[] permissionList() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.READ_CONTACTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.READ_CALL_LOG);
        }
        return permissions.toArray(new String[0]);
    }

    public static String[] cameraPermissions() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] phoneStatePermision() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    public static String[] telephonePermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * Returns true only if every listed permission is granted; below API 23 it returns true
     * without checking, and an empty list also gives true.
     */
    public static boolean checkPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (PackageManager.PERMISSION_GRANTED != PermissionChecker.checkSelfPermission(context, permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Stores the seek bar position as the delay for key and passes the same number as the quantity
     * for the dialog_time_delay plural; progress 3 is saved as 3 and labelled with the plural form
     * for 3.
     */
    public static void saveTimeDelay(SeekBar seekBar, AppPreferences prefs, String key, TextView tv, Activity activity,
                                     DialogInterface dialogInterface, int i) {
        int progress = seekBar.getProgress();
        prefs.putInt(key, progress);
        tv.setText(AppUtility.quantityString(activity, R.plurals.dialog_time_delay, progress));
    }

    /**
     * Maps a request code to a permission array and a settings-page message. Codes 100 and 101 use
     * permissionList(), 302 uses phone state, 200 uses contacts, and 300 and 301 use camera. Any
     * other code leaves the array empty and the message blank, so the loop below is skipped and
     * the settings dialog opens with an empty message.
     */
    public static void getPermission(Activity activity, int RequestCode) {

        String[] permission={};
        String message="";

        switch (RequestCode) {
            case 100:
            case 101: {

                permission=AppDialogs.permissionList();

                String permissionMessageHeading = activity.getString(R.string.telephone) + ", " + activity.getString(R.string.contacts);

                // The heading names one group per entry of permissionList(), so it gains the
                // call-log label under the same API 28 check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                    permissionMessageHeading = AppUtility.stringBuilderTwo(permissionMessageHeading, ", Read Call Logs");

                message = activity.getString(R.string.dialog_msg_permissions, permissionMessageHeading);

                break;
            }
            case 302: {

                permission = AppDialogs.telephonePermissions();

                message = activity.getString(R.string.dialog_msg_permissions, activity.getString(R.string.telephone));

                break;
            }
            case 200: {

                permission = new String[]{Manifest.permission.READ_CONTACTS};

                message = activity.getString(R.string.dialog_msg_permissions, activity.getString(R.string.contacts));

                break;
            }
            case 300:
            case 301: {

                permission = AppDialogs.cameraPermissions();

                message = activity.getString(R.string.dialog_msg_permissions, activity.getString(R.string.camera));

                break;
            }

        }

        // Stays false unless some permission in the set reports that a rationale should be shown;
        // the loop stops at the first one that does.
        boolean aBoolean = false;

        for (String s : permission) {
            aBoolean = ActivityCompat.shouldShowRequestPermissionRationale(activity, s);
            if (aBoolean) break;
        }

        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after the user chose not to be asked again, so both of those cases take the settings
        // route here. Only a previously declined but still askable permission shows the system
        // prompt.
        if (aBoolean) {
            ActivityCompat.requestPermissions(activity, permission, RequestCode);
        } else {  // go to settings to enable forcefully
            ApplicationDetailSettingsPermission(activity, message, RequestCode);
        }

    }

    /**
     * Opens the system screen for drawing over other apps, limited to this package through the
     * package: URI; the result returns to the activity with request code 601.
     */
    public static void openOverlaySettings(Activity activity) {
        String packageName = activity.getPackageName();
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName));
        activity.startActivityForResult(myIntent, 601);
    }

    /**
     * Shows a title and a message with a single No button, which only closes the dialog because
     * its listener is null.
     */
    public static void connectionDialog(Context context, String connectionHeader, String connectionMessage) {
        new AlertDialog.Builder(context)
                .setTitle(connectionHeader)
                .setMessage(connectionMessage)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * Single-choice list where items holds the labels and array holds the stored values at the
     * same indexes; the preselected row comes from matching the currently stored int against
     * array. Picking a different row saves array[i] and shows items[i], while picking the row that
     * is already checked only closes the list. items and array must be the same length so that
     * array[i] stays in range.
     */
    public static void announceRepeatTime(Context context, String[] items, int[] array, String title, TextView tvClicked, String announceRepeat) {
        AppPreferences prefs = AppPreferences.appPreferencesWithContext(context);
        int currentSelectedItem = AppUtility.getIntMatchingIndex(array, prefs.getInt(announceRepeat));
        new AlertDialog.Builder(context, R.style.alertDialogTheme)
                .setTitle(title)
                .setSingleChoiceItems(items, currentSelectedItem, (dialogInterface, i) -> {
                    if (currentSelectedItem != i) {
                        prefs.putInt(announceRepeat, array[i]);
                        tvClicked.setText(items[i]);
                    }
                    dialogInterface.dismiss();
                }).show();
    }

    /**
     * Same flow as announceRepeatTime, built with the Material builder and with an extra Cancel
     * button that closes without saving.
     */
    public static void callRepeatTime(Context context, String[] items, int[] array, String title, TextView tvClicked, String announceRepeat) {
        AppPreferences prefs = AppPreferences.appPreferencesWithContext(context);
        int currentSelectedItem = AppUtility.getIntMatchingIndex(array, prefs.getInt(announceRepeat));
        new MaterialAlertDialogBuilder(context).setTitle(title)
                .setSingleChoiceItems(items, currentSelectedItem, (dialog, which) -> {
                    if (currentSelectedItem != which) {
                        prefs.putInt(announceRepeat, array[which]);
                        tvClicked.setText(items[which]);
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Text-entry dialog: the field starts with the stored string for prefKey, and Save hands the
     * field, target TextView, prefs and key to SaveTextClickListener.
     */
    public static void dialogEditText(Activity activity, String hint, TextView textView, String prefKey) {

        AppPreferences prefs = AppPreferences.appPreferencesWithContext(activity);
        LayoutInflater layoutInflater = activity.getLayoutInflater();
        @SuppressLint("InflateParams")
        View view = layoutInflater.inflate(R.layout.layout_dialog_edit_text, null);

        TextInputLayout textInputLayout = view.findViewById(R.id.text_input_layout);
        textInputLayout.setHint(hint);
        // The counter measures the length against 65, the same limit CharLimitWatcher uses to
        // disable Save.
        textInputLayout.setCounterEnabled(true);
        textInputLayout.setCounterMaxLength(65);

        TextInputEditText editText = view.findViewById(R.id.dialog_edit_text);
        editText.setText(prefs.getString(prefKey));
        editText.requestFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        builder.setPositiveButton(R.string.save, new SaveTextClickListener(editText, textView, prefs, prefKey));
        builder.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = builder.create();
        // The window is adjusted after show(). Clearing the not-focusable and alt-focusable-IM
        // flags and forcing soft input visible lets the keyboard open at once for the focused
        // field.
        dialog.show();
        Window window=dialog.getWindow();
        if (window!=null){
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        // The watcher is added after the dialog is created because it looks up the positive
        // button. Being added after setText, it reacts only to later edits and not to the
        // pre-filled text.
        editText.addTextChangedListener(new CharLimitWatcher(dialog, prefKey));

    }

    /**
     * Seek-bar dialog that starts at the stored delay with a matching plural label; Save passes
     * the bar, prefs, key and target TextView to TimeDelayListener. No change listener is attached
     * here, so the label keeps its starting value while the bar moves.
     */
    public static void callDelayBetween(Activity activity, String header, TextView updateTextInPref, String key) {

        AppPreferences prefs = AppPreferences.appPreferencesWithContext(activity);
        LayoutInflater factory = activity.getLayoutInflater();

        @SuppressLint("InflateParams")
        View view = factory.inflate(R.layout.layout_dialog_time, null);

        int callDelay = prefs.getInt(key);

        SeekBar mSeekBar = view.findViewById(R.id.seekBar_time_delay);
        TextView tvDelayTime = view.findViewById(R.id.tv_dialog_time_delay);
        tvDelayTime.setText(AppUtility.quantityString(activity, R.plurals.dialog_time_delay, callDelay));
        mSeekBar.setProgress(callDelay);


        new MaterialAlertDialogBuilder(activity).setTitle(header).setView(view)
                .setPositiveButton(R.string.save, new TimeDelayListener(mSeekBar, prefs, key, updateTextInPref, activity))
                .setNegativeButton(R.string.cancel, null).show();
    }

    /**
     * Alert saying no text-to-speech engine was found. Its only button, labelled Cancel, passes a
     * store details URL to AppUtility.openUrl. setCancelable(false) keeps back presses and outside
     * taps from closing it.
     */
    public static void ttsAvailableCheck(Activity activity) {

        AlertDialog.Builder alert_internet = new AlertDialog.Builder(activity);
        alert_internet.setTitle(activity.getString(R.string.alert));
        alert_internet.setMessage(activity.getString(R.string.tts_not_found));
        alert_internet.setNegativeButton(R.string.cancel, (dialogInterface, i) ->
                AppUtility.openUrl(activity, "market://details?id=com.google.android.tts")
        );
        alert_internet.setCancelable(false);
        alert_internet.show();
    }

    /**
     * Explains notification access; Go opens this app's system details page with the caller's
     * request code. A failure to start it, such as a missing activity, is caught and shown as a
     * toast.
     */
    public static void notificationAccessPermission(Activity context, final int code) {
        String message = context.getString(R.string.dialog_notification_access_msg, context.getString(R.string.app_name));
        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_notification_access_title)
                .setMessage(message)
                .setPositiveButton(R.string.go, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    try {
                        context.startActivityForResult(intent, code);
                    } catch (Exception e) {
                        AppUtility.toastMessage(context, context.getString(R.string.error_something_went_wrong));
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Lets the user choose between announcing the number and announcing a custom name. The choice
     * is stored as a boolean under type (true means number) and the name as a string under
     * customText. view must be a TextView, since it is cast to show the saved choice.
     */
    public static void customizeUnknownNumber(Activity activity, View view, String type, String customText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.customize_unknown_number);

        AppPreferences appPreferences = AppPreferences.appPreferencesWithContext(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View unknown_view = inflater.inflate(R.layout.layout_dialog_unknown_number, null);
        builder.setView(unknown_view);

        RadioGroup radioGroup = unknown_view.findViewById(R.id.radio_group_dialog_unknown_number);

        EditText editText = unknown_view.findViewById(R.id.et_dialog_unknown_custom_name);

        TextView tv_view = (TextView) view;
        editText.setText(appPreferences.getString(customText));

        // Registered before check() below, so the initial selection also runs it and sets the
        // field's visibility and focus to match the stored mode.
        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
            if (i == R.id.rb_dialog_announce_number) {
                editText.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } else if (i == (R.id.rb_dialog_announce_custom_name)) {
                editText.setVisibility(View.VISIBLE);
                // Puts the cursor after any pre-filled custom name.
                editText.setSelection(editText.getText().length());
                editText.requestFocus();
            }
        });

        if (appPreferences.getBoolean(type)) {
            radioGroup.check(R.id.rb_dialog_announce_number);
        } else {
            radioGroup.check(R.id.rb_dialog_announce_custom_name);
        }

        builder.setNegativeButton(R.string.no, null);
        // The listener passed here is replaced after show() below, because getButton returns the
        // button only once the dialog exists.
        builder.setPositiveButton(R.string.save, SMSRepeatTimeClick.CLICK);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        final Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);
        // Replacing the button's own click listener removes the automatic dismiss. The dialog
        // stays open with an error when the custom name is empty, and closes only after a
        // successful save.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.rb_dialog_announce_number) {
                    appPreferences.putBoolean(type, true);
                    tv_view.setText(R.string.announce_number);
                    alertDialog.dismiss();
                } else if (checkedRadioButtonId == R.id.rb_dialog_announce_custom_name) {

                    if (TextUtils.isEmpty(editText.getText())) {
                        editText.setError(activity.getString(R.string.manage_dialog_custom_name_empty_error_msg));
                    } else {
                        appPreferences.putBoolean(type, false);
                        appPreferences.putString(customText, editText.getText().toString());
                        tv_view.setText(editText.getText().toString());
                        alertDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Same as callDelayBetween, but it uses AlertDialog, a No button and a change listener that
     * updates the label while the bar moves. Dragging to 5 shows the plural for 5 before anything
     * is saved.
     */
    public static void timeDelayDialog(Activity activity, String header, TextView updateTextInPref, String key) {

        AppPreferences prefs = AppPreferences.appPreferencesWithContext(activity);
        LayoutInflater factory = activity.getLayoutInflater();

        @SuppressLint("InflateParams")
        View view = factory.inflate(R.layout.layout_dialog_time, null);

        int callDelay = prefs.getInt(key);

        SeekBar mSeekBar = view.findViewById(R.id.seekBar_time_delay);
        TextView tvDelayTime = view.findViewById(R.id.tv_dialog_time_delay);
        tvDelayTime.setText(AppUtility.quantityString(activity, R.plurals.dialog_time_delay, callDelay));
        mSeekBar.setProgress(callDelay);
        mSeekBar.setOnSeekBarChangeListener(new timeDelayAnnounce(tvDelayTime, activity));

        new AlertDialog.Builder(activity).setTitle(header).setView(view)
                .setPositiveButton(R.string.save, new TimeDelayListener(mSeekBar, prefs, key, updateTextInPref, activity))
                .setNegativeButton(R.string.no, null).show();
    }

    /**
     * Shows the permission message and offers Go to this app's details page. The page is started
     * for result with the caller's code so the activity hears back on return; a failure to start
     * shows a toast.
     */
    public static void ApplicationDetailSettingsPermission(Activity context, String message, final int code) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.permission_required)
                .setMessage(message)
                .setPositiveButton(R.string.go, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                    intent.setData(uri);
                    try {
                        context.startActivityForResult(intent, code);
                    } catch (Exception e) {
                        AppUtility.toastMessage(context, context.getString(R.string.error_something_went_wrong));
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }


    /**
     * Asks first and only calls openOverlaySettings on Go, so the result arrives with code 601.
     */
    public static void showOverlayPermissionDialog(Activity context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.permission_required);
        builder.setMessage(R.string.dialog_overlay_request_msg);
        builder.setNegativeButton(R.string.no, null);
        builder.setPositiveButton(R.string.go, (dialogInterface, i) -> openOverlaySettings(context));
        builder.show();
    }

    /**
     * Keeps the delay label in step with the seek bar on every progress change, whether the change
     * comes from the user or from code; the touch callbacks do nothing.
     */
    static class timeDelayAnnounce implements SeekBar.OnSeekBarChangeListener {

        final TextView delayText;
        final Activity activity;

        timeDelayAnnounce(TextView delayText, Activity activity) {
            this.delayText = delayText;
            this.activity = activity;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            delayText.setText(AppUtility.quantityString(activity, R.plurals.dialog_time_delay, progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Turns the dialog's Save button on or off after each edit, based on the new length and the
     * preference key.
     */
    static class CharLimitWatcher implements TextWatcher {
        final AlertDialog alertDialog;
        final String key;


        CharLimitWatcher(AlertDialog alertDialog, String key) {
            this.alertDialog = alertDialog;
            this.key = key;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

            // Above 65 characters Save is disabled for every key. For voice_testing_text an empty
            // field also disables it, so 0 or 66 characters disable Save and 1 to 65 enable it;
            // other keys accept empty text.
            int charCount = editable.length();
            final Button positiveButton = alertDialog.getButton(Dialog.BUTTON_POSITIVE);

            if (charCount > 65) {
                positiveButton.setEnabled(false);
            } else {
                positiveButton.setEnabled(true);

                // the voice test text must not be empty
                if (key.equals("voice_testing_text")) {
                    if (charCount == 0) {
                        positiveButton.setEnabled(false);
                    }
                    else {
                        positiveButton.setEnabled(true);
                    }
                }
            }
        }
    }


}
