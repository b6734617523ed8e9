/*
 * Lets the user choose among three modes named normal, vibrate and silent, storing each choice as
 * a boolean preference. The caller passes the three preference keys and a title in the arguments;
 * onCreateDialog reads the current values into the check boxes, and onResume wires the Save button
 * to saveModeSelection. Saving writes all three flags in one batch, then hands the checked labels
 * to the host activity, which must implement IModeSelectDialog.
 */
package com.norretro.caller.name.announcer.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.norretro.caller.name.announcer.utils.AppUtility;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ModelSelectDialog extends DialogFragment {

    private CheckBox dialog_cb_normal;
    private CheckBox dialog_cb_vibrate;
    private CheckBox dialog_cb_silent;

    private String mode_key_normal;
    private String mode_key_vibrate;
    private String mode_key_silent;

    /**
     * Created in onCreateDialog, so saveModeSelection relies on the dialog having been created
     * first.
     */
    private AppPreferences appPreferences;

    /*interface to announce result*/
    public interface IModeSelectDialog {
        /**
         * Receives the checked labels as one comma-separated string.
         */
        void announceMode(String name);
    }

    /*function to save data to shared preference*/
    public void saveModeSelection(AlertDialog alertDialog, View view) {
        boolean isNormalMode = dialog_cb_normal.isChecked();
        boolean isVibrateMode = dialog_cb_vibrate.isChecked();
        boolean isSilentMode = dialog_cb_silent.isChecked();
        /*to check user has selected one of them*/
        if (!isNormalMode && !isVibrateMode && !isSilentMode) {
            AppUtility.toastMessage(requireContext(), getString(R.string.error_please_select_at_least_one_option));
        } else {
            // All three flags are written together between beginBatch and commitBatch, unchecked
            // ones as false.
            appPreferences.beginBatch();
            appPreferences.putBoolean(mode_key_normal, isNormalMode);
            appPreferences.putBoolean(mode_key_vibrate, isVibrateMode);
            appPreferences.putBoolean(mode_key_silent, isSilentMode);
            appPreferences.commitBatch();

            // Labels are collected in normal, vibrate, silent order; with normal and silent
            // checked, the joined text is the normal label, then ", ", then the silent label.
            List<CharSequence> selectedMode = new ArrayList<>();
            if (isNormalMode) {
                selectedMode.add(dialog_cb_normal.getText());
            }
            if (isVibrateMode) {
                selectedMode.add(dialog_cb_vibrate.getText());
            }
            if (isSilentMode) {
                selectedMode.add(dialog_cb_silent.getText());
            }
            /*interface to announce*/
            IModeSelectDialog iModeSelectDialog = (IModeSelectDialog) requireActivity();
            // The cast above throws ClassCastException if the hosting activity does not implement
            // IModeSelectDialog.
            iModeSelectDialog.announceMode(TextUtils.join(", ", selectedMode));
            alertDialog.dismiss();
        }
    }

    @NonNull
    @Override
    public AlertDialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        /*inflating the dialog layout*/
        View view = requireActivity().getLayoutInflater().inflate(R.layout.layout_dialog_phone_mode, null);
        /*creating an instance of class AppPreferences*/
        appPreferences = AppPreferences.appPreferencesWithContext(requireContext());
        /*getting data from bundle*/
        Bundle bundle = getArguments();

        // Without arguments the three keys stay null, and the title lookup below throws
        // NullPointerException through requireNonNull.
        if (bundle != null) {
            /*getting bundle values*/
            mode_key_normal = bundle.getString("mode_key_normal");
            mode_key_vibrate = bundle.getString("mode_key_vibrate");
            mode_key_silent = bundle.getString("mode_key_silent");
        }
        /*finding id of the checkboxes*/
        dialog_cb_normal = view.findViewById(R.id.dialog_cb_normal);
        dialog_cb_vibrate = view.findViewById(R.id.dialog_cb_vibrate);
        dialog_cb_silent = view.findViewById(R.id.dialog_cb_silent);

        /*getting boolean values from shared preference and setting the checkbox
         * checked state accordingly
         * */
        dialog_cb_normal.setChecked(appPreferences.getBoolean(mode_key_normal));
        dialog_cb_vibrate.setChecked(appPreferences.getBoolean(mode_key_vibrate));
        dialog_cb_silent.setChecked(appPreferences.getBoolean(mode_key_silent));

        /*creating alert-dialog with the inflated layout*/
        return new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(Objects.requireNonNull(bundle).getString("mode_key_title"))
                .setView(view)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.no, null)
                .create();
    }

    /*setting the positive button listener here so the dialog
     * stays open until the selection is valid
     * */
    @Override
    public void onResume() {
        super.onResume();
        // DialogFragment shows its dialog in onStart, so by onResume getButton returns the real
        // button.
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        if (alertDialog != null) {
            Button saveMode = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            saveMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveModeSelection(alertDialog, v);
                }
            });
        }
    }
}
