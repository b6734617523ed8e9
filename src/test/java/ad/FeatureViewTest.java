package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.calldorado.SdkTest;
import com.calldorado.receivers.PhoneStateReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FeatureViewTest extends SdkTest {

    @Test
    public void theMuteTabShowsWhileACallRingsAndMutesAndRestoresTheRinger() {
        MuteRingtoneView tab = new MuteRingtoneView(context);
        assertFalse(tab.shouldShow());
        new PhoneStateReceiver().onReceive(context, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4512345678"));
        assertTrue(tab.shouldShow());

        Drawable unmutedIcon = tab.getIcon();
        tab.onSelected();
        runWork();
        AudioManager audio = context.getSystemService(AudioManager.class);
        assertTrue(audio.isStreamMute(AudioManager.STREAM_RING));
        assertNotSame(unmutedIcon, tab.getIcon());
        assertEquals("Ringtone muted", ShadowToast.getTextOfLatestToast());
        assertTrue(StatsNames.stored(context).contains("wic_ringtone_muted"));

        tab.onSelected();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_RING));
        assertEquals("Ringtone unmuted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theEmailTabOpensTheMailChooser() {
        new EmailFeatureView(context).onSelected();

        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getAction());
    }
}
