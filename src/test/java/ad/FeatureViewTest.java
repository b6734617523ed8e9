/*
 * Checks the in-call overlay's mute tab while a call rings, and the chooser opened by the email
 * tab. With overlay drawing allowed, a ringing broadcast adds a window whose first child is the
 * mute button. The first press mutes the ring stream, swaps the icon, shows a toast and stores a
 * stat. The second press unmutes, and returning to idle removes the window.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.calldorado.SdkTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FeatureViewTest extends SdkTest {

    @Test
    public void whileACallRingsTheInCallScreensMuteTabMutesAndRestoresTheRinger() {
        // Grants overlay drawing before the call rings, so the in-call window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4512345678");
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        ImageButton mute = (ImageButton) ((ViewGroup) windows.getViews().get(0)).getChildAt(0);

        Drawable unmutedIcon = mute.getDrawable();
        mute.performClick();
        // The stat is written by queued work, so that work is run before the checks.
        runWork();
        AudioManager audio = context.getSystemService(AudioManager.class);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
        // The icon is compared by identity: the check is that a different drawable object is shown
        // after the press.
        assertNotSame(unmutedIcon, mute.getDrawable());
        assertEquals("Ringtone muted", ShadowToast.getTextOfLatestToast());
        assertTrue(StatsNames.stored(context).contains("wic_ringtone_muted"));

        mute.performClick();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));
        assertEquals("Ringtone unmuted", ShadowToast.getTextOfLatestToast());

        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+4512345678");
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void theEmailTabOpensTheMailChooser() {
        new EmailFeatureView(context).onSelected();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a SENDTO intent, which is read back from EXTRA_INTENT.
        assertEquals(Intent.ACTION_SENDTO, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());
    }
}
