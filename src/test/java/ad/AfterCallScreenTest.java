package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calldorado.SdkTest;
import com.calldorado.android.R;
import com.calldorado.receivers.PhoneStateReceiver;
import com.calldorado.ui.aftercall.AfterCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AfterCallScreenTest extends SdkTest {

    private void phoneState(String state) {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setClass(context, PhoneStateReceiver.class)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+4512345678"));
        runWork();
    }

    @Test
    public void theEndOfACallOpensTheAfterCallScreen() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AfterCallActivity.class.getName(), started.getComponent().getClassName());
        AfterCallActivity screen = Robolectric.buildActivity(AfterCallActivity.class, started).setup().get();
        ViewGroup cards = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.cdo_cards)).getChildAt(0);
        assertEquals(16, cards.getChildCount());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.cdo_tabs)).getChildCount());
    }

    @Test
    public void aLayoutLoadsThroughTheResourceLoader() {
        Resources wrapped = ResourcesWrapper.wrap(context.getResources());
        assertNotNull(new PluginResourceLoader(context.getResources().getImpl()).loadXmlParser(R.layout.cdo_aftercall, "layout"));
        View layout = LayoutInflater.from(context).inflate(wrapped.getLayout(R.layout.cdo_aftercall), null);
        assertTrue(layout.findViewById(R.id.cdo_cards) instanceof ViewGroup);
    }
}
