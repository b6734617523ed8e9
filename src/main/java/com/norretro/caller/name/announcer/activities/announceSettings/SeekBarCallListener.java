/*
 * Reacts to each progress change of a volume SeekBar. It sets the music stream to that level,
 * shows the level through volumeProgress, and speaks utteranceText with the id utterance_id_volume
 * so the new loudness can be heard.
 */
package com.norretro.caller.name.announcer.activities.announceSettings;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norretro.caller.name.announcer.activities.AnnounceActivity;

public class SeekBarCallListener implements SeekBar.OnSeekBarChangeListener {
    final AnnounceActivity activity;
    final TextView volumeText;
    final int volumeLimit;
    final String utteranceText;

    public SeekBarCallListener(AnnounceActivity activity,TextView volumeText,int volumeLimit,String utteranceText)
    {
        this.activity = activity;
        this.volumeText = volumeText;
        this.volumeLimit = volumeLimit;
        this.utteranceText = utteranceText;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used directly as the stream's volume index, so the bar's range is taken to
        // match the stream's. Flags 0 means the system volume panel is not shown.
        activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        volumeText.setText(activity.volumeProgress(progress,volumeLimit));
        // fromUser is not checked, so a change made in code also sets the volume and triggers
        // speech. The touch start and stop callbacks do nothing.
        activity.voiceAsyncTask(utteranceText,"utterance_id_volume");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
