/*
 * Lets the user pick one of four preset flash on/off timings, or a custom pair set by two seek
 * bars, and previews each choice live. onCreateDialog loads the stored times, positions the bars
 * and registers the listeners. It then selects the radio button that matches the stored pair,
 * which goes through onCheckedChanged. Each radio or seek bar change starts FlashLightService in
 * test mode with the current timings. Save writes both times inside a preference batch and reports
 * the pattern name to the host, which must implement IFlashPatternDialog. Dismissing the dialog
 * sends the service a stop action.
 */
package com.norretro.caller.name.announcer.activities.flashlight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.services.FlashLightService;
import com.norretro.caller.name.announcer.utils.AppPreferences;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class FlashPatternDialog extends DialogFragment implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * All of these views are looked up in onCreateDialog. The listener methods and
     * saveFlashPattern use them, so none of those can run before the dialog is created.
     */
    private ScrollView scrollView;
    private RadioGroup radioGroup;
    private SeekBar onTimeSeekBar, offTimeSeekBar;
    private TextView onTimeText, offTimeText;
    private Group customPatternGroup;

    private AppPreferences appPreferences;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        FragmentActivity activity = requireActivity();

        // Get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.layout_dialog_flash_pattern, null);

        appPreferences = AppPreferences.appPreferencesWithContext(requireContext());

        radioGroup = view.findViewById(R.id.radio_group_dialog_unknown_number);

        scrollView = view.findViewById(R.id.scrollView_flash_pattern_dialog);

        onTimeText = view.findViewById(R.id.tv_flash_on_time);
        offTimeText = view.findViewById(R.id.tv_flash_off_time);
        onTimeSeekBar = view.findViewById(R.id.seekBar_flash_on_time);
        offTimeSeekBar = view.findViewById(R.id.seekBar_flash_off_time);

        customPatternGroup = view.findViewById(R.id.group_custom_flash_pattern);

        int onTime = appPreferences.getInt("flash_on_time");
        int offTime = appPreferences.getInt("flash_off_time");

        // Converts milliseconds to a seek bar step with integer division. A stored 300 gives
        // 300/30-1 = 9, which maps back to 300. A stored 400 gives 13-1 = 12, which maps back to
        // 390, and a stored 100 gives step 2, which maps back to 90.
        onTimeSeekBar.setProgress(onTime / 30 - 1);
        offTimeSeekBar.setProgress(offTime / 30 - 1);

        // The max is set after the progress, so a stored time above 1500 ms is clamped to step 49.
        // Steps 0..49 cover 30..1500 ms in 30 ms increments.
        onTimeSeekBar.setMax(49);
        offTimeSeekBar.setMax(49);

        // The labels show the stored milliseconds directly, not the step value. For a stored time
        // that is not a multiple of 30, the label can differ from what the bar would save.
        onTimeText.setText(getString(R.string.milliseconds, (onTime)));
        offTimeText.setText(getString(R.string.milliseconds, (offTime)));

        radioGroup.setOnCheckedChangeListener(FlashPatternDialog.this);

        // The listeners are attached only after the initial setProgress calls, so those calls
        // never reach onProgressChanged and start no test flash.
        onTimeSeekBar.setOnSeekBarChangeListener(this);
        offTimeSeekBar.setOnSeekBarChangeListener(this);

        // Must run after the radio listener is registered. Clicking the matching button fires
        // onCheckedChanged, which starts the first preview and shows or hides the custom controls.
        checkFlashPattern();

        return new MaterialAlertDialogBuilder(requireActivity())
                .setView(view)
                .setPositiveButton(R.string.save, FlashPatternDialog.this::saveFlashPattern)
                .setNegativeButton(R.string.no, null)
                .create();
    }

    /**
     * Each preset pair here must match the values used in saveFlashPattern and onCheckedChanged.
     * Any stored pair that matches none of the four presets, for example 300 on and 150 off,
     * selects the custom option.
     */
    private void checkFlashPattern() {
        int flashOnTime = appPreferences.getInt("flash_on_time");
        int flashOffTime = appPreferences.getInt("flash_off_time");

        int checkedPatternId;

        if (flashOnTime == 300 && flashOffTime == 300) {
            checkedPatternId = R.id.pattern_rhythm;
        } else if (flashOnTime == 60 && flashOffTime == 400) {
            checkedPatternId = R.id.pattern_flashy;
        } else if (flashOnTime == 400 && flashOffTime == 100) {
            checkedPatternId = R.id.pattern_pop_pop;
        } else if (flashOnTime == 150 && flashOffTime == 150) {
            checkedPatternId = R.id.pattern_rapid;
        } else {
            checkedPatternId = R.id.pattern_custom;
        }

        // performClick is used instead of setting the checked state silently, so the group
        // listener reacts just as it would to a user tap.
        radioGroup.findViewById(checkedPatternId).performClick();
    }

    /**
     * Called by the positive button. For the custom option, steps map back to milliseconds:
     * on-step 4 and off-step 9 store 150 and 300. If no button is checked, no case matches, and
     * the batch is opened and committed with no writes.
     */
    public void saveFlashPattern(DialogInterface dialog, int which) {
        IFlashPatternDialog patternListener = ((IFlashPatternDialog) requireActivity());

        // Both puts for a pattern fall between beginBatch and commitBatch. commitBatch runs after
        // the switch on every path.
        appPreferences.beginBatch();

        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.pattern_custom:
                appPreferences.putInt("flash_on_time", (onTimeSeekBar.getProgress() * 30) + 30);
                appPreferences.putInt("flash_off_time", (offTimeSeekBar.getProgress() * 30) + 30);

                patternListener.showPatternName(getString(R.string.flash_pattern_custom));

                break;
            case R.id.pattern_rapid:
                appPreferences.putInt("flash_on_time", 150);
                appPreferences.putInt("flash_off_time", 150);

                patternListener.showPatternName(getString(R.string.flash_pattern_rapid));

                break;
            case R.id.pattern_rhythm:
                appPreferences.putInt("flash_on_time", 300);
                appPreferences.putInt("flash_off_time", 300);

                patternListener.showPatternName(getString(R.string.flash_pattern_rhythm));

                break;
            case R.id.pattern_pop_pop:
                appPreferences.putInt("flash_on_time", 400);
                appPreferences.putInt("flash_off_time", 100);

                patternListener.showPatternName(getString(R.string.flash_pattern_pop_pop));

                break;
            case R.id.pattern_flashy:
                appPreferences.putInt("flash_on_time", 60);
                appPreferences.putInt("flash_off_time", 400);

                patternListener.showPatternName(getString(R.string.flash_pattern_flashy));

                break;
        }

        appPreferences.commitBatch();
    }

    /**
     * Runs through scrollView.post so that the scroll happens after the custom controls have
     * become visible.
     */
    public void scrollToBottom() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.pattern_rapid:
                startTestFlash(requireContext(), 150, 150);

                customPatternGroup.setVisibility(View.GONE);

                break;
            case R.id.pattern_rhythm:
                startTestFlash(requireContext(), 300, 300);

                customPatternGroup.setVisibility(View.GONE);

                break;
            case R.id.pattern_pop_pop:
                startTestFlash(requireContext(), 400, 100);

                customPatternGroup.setVisibility(View.GONE);

                break;
            case R.id.pattern_flashy:
                startTestFlash(requireContext(), 60, 400);

                customPatternGroup.setVisibility(View.GONE);

                break;
            case R.id.pattern_custom:
                // The custom preview uses the bars' current steps, so a bar on step 0 flashes for
                // 30 ms.
                startTestFlash(requireContext(), (onTimeSeekBar.getProgress() * 30) + 30, (offTimeSeekBar.getProgress() * 30) + 30);

                customPatternGroup.setVisibility(View.VISIBLE);

                // Posting defers the scroll until the visibility change has been laid out. Without
                // it, the scroll extent would not yet include the newly shown controls.
                scrollView.post(this::scrollToBottom);

                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // One listener serves both bars, so the bar's id decides which time changed. The other
        // time is read from its own bar's current progress.
        switch (seekBar.getId()) {
            case R.id.seekBar_flash_on_time:
                int onTime = (i * 30) + 30;

                onTimeText.setText(getString(R.string.milliseconds, (onTime)));

                startTestFlash(requireContext(), onTime, (offTimeSeekBar.getProgress() * 30) + 30);

                break;
            case R.id.seekBar_flash_off_time:
                int offTime = (i * 30) + 30;

                offTimeText.setText(getString(R.string.milliseconds, (offTime)));

                startTestFlash(requireContext(), (onTimeSeekBar.getProgress() * 30) + 30, offTime);

                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Each call sends a new intent carrying the "flash_for_test" marker and both times.
     * ContextCompat uses startForegroundService where the platform requires it and startService
     * otherwise.
     */
    private void startTestFlash(Context context, int onTime, int offTime) {
        Intent flashService = new Intent(context, FlashLightService.class);

        flashService.putExtra("flash_for", "flash_for_test");

        flashService.putExtra("flash_on_time", onTime);
        flashService.putExtra("flash_off_time", offTime);

        ContextCompat.startForegroundService(context, flashService);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Sends the stop action whenever the dialog closes, by Save, No or cancel, so a running
     * preview ends with the dialog.
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        Context context = requireContext();

        Intent flashService = new Intent(context, FlashLightService.class);
        flashService.setAction("action_stop_service_flash");

        ContextCompat.startForegroundService(context, flashService);
    }

    /**
     * The host activity implements this to display the name of the saved pattern.
     */
    public interface IFlashPatternDialog {
        void showPatternName(String value);
    }

}
