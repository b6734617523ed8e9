/*
 * Shows a dialog with a seek bar for choosing the battery percentage stored under
 * "flash_battery_level", from 5 to 80 in steps of 5. onCreateDialog reads the saved value, places
 * the bar on the matching step and attaches a listener that relabels the bar on each move. Save
 * goes through seekBarClickListener to saveBatteryLevel, which writes the new percentage and
 * passes the label text to the host activity. The host activity must implement
 * IFlashBatteryDialog, or the cast in saveBatteryLevel throws a ClassCastException.
 */
package com.norretro.caller.name.announcer.activities.flashlight;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FlashBatteryDialog extends DialogFragment {

    /**
     * Assigned in onCreateDialog. saveBatteryLevel relies on it, so it only works after the dialog
     * has been created.
     */
    private AppPreferences appPreferences;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.layout_dialog_battery, null);

        appPreferences = AppPreferences.appPreferencesWithContext(requireContext());

        int batteryLevel = appPreferences.getInt("flash_battery_level");

        TextView tvProgress = view.findViewById(R.id.text_progress);

        SeekBar seekBarBatteryProgress = view.findViewById(R.id.seekBar_battery_progress);

        // Maps the stored percentage to a seek bar step, e.g. 40 -> 40/5-1 = 7. Values that are
        // not multiples of 5 round down, e.g. 42 -> 7, shown and saved as 40. A stored 0 gives
        // -1, which the seek bar clamps to 0.
        seekBarBatteryProgress.setProgress(batteryLevel / 5 - 1);

        // The max is set after the progress. ProgressBar clamps the current progress to the new
        // max, so a stored 100 (step 19) ends at step 15, which is 80%. The bar's range is steps
        // 0..15, which is 5%..80%.
        seekBarBatteryProgress.setMax(15);
        // The label shows the percentage of the step the bar holds, which is what saving stores.
        tvProgress.setText(getString(R.string.percentage, (seekBarBatteryProgress.getProgress() * 5) + 5));
        // The listener holds the label so that it can redraw it while the user drags.
        seekBarBatteryProgress.setOnSeekBarChangeListener(new seekBarChangeListener(tvProgress));

        return new MaterialAlertDialogBuilder(requireActivity())
                .setTitle(R.string.flash_battery_percent_title)
                .setView(view)
                .setPositiveButton(R.string.save, new seekBarClickListener(FlashBatteryDialog.this, seekBarBatteryProgress))
                .setNegativeButton(R.string.no, null)
                .create();
    }

    /**
     * Reverses the seek bar mapping, so step 7 gives 7*5+5 = 40. The bar is read at click time, so
     * the saved value is whatever the user left it on.
     */
    public void saveBatteryLevel(@NonNull SeekBar seekBarBatteryProgress, DialogInterface dialog, int which) {

        int batteryPercentage = (seekBarBatteryProgress.getProgress() * 5) + 5;

        appPreferences.putInt("flash_battery_level", batteryPercentage);

        ((IFlashBatteryDialog) requireActivity()).showBatteryLevel(getString(R.string.percentage, batteryPercentage));
    }


    /**
     * This is an inner class, not a static one, so it can call the fragment's getString for the
     * percentage format.
     */
    class seekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        final TextView progressText;

        seekBarChangeListener(TextView progressText) {
            this.progressText = progressText;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // Uses the same step-to-percent formula as saving, so the label always matches what
            // Save would store.
            progressText.setText(getString(R.string.percentage, (i * 5) + 5));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * The host activity implements this to show the saved percentage text after Save.
     */
    public interface IFlashBatteryDialog {
        void showBatteryLevel(String value);
    }
}
