/*
 * Follows one call through the SDK, from ringing to hang-up, and checks the after-call screen it
 * opens. It also checks that the after-call layout can be read both through PluginResourceLoader
 * and through the wrapped Resources. Each phoneState broadcast runs the pending work before it
 * returns, so the server requests and the started activity are in place when the asserts run.
 */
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
import com.calldorado.ui.aftercall.AfterCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AfterCallScreenTest extends SdkTest {

    @Test
    public void aRingingCallIsSearchedAndItsEndOpensTheAfterCallScreenWhoseMapShowsTheAddress() throws Exception {
        // Registers an activity for https view intents before the call, so the address card has an
        // app to open.
        installMaps();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "+4512345678");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, "+4512345678");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "+4512345678");
        // The number reaches the search request URL-encoded, with the leading plus sign written as
        // %2B.
        assertTrue(serverRequests().contains("type=search") && serverRequests().contains("phone=%2B4512345678"));

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AfterCallActivity.class.getName(), started.getComponent().getClassName());
        // The screen is built from the exact intent the SDK started, so that intent's extras reach
        // onCreate.
        AfterCallActivity screen = Robolectric.buildActivity(AfterCallActivity.class, started).setup().get();
        // The cards sit inside the first child of cdo_cards. The test expects 16 cards and a
        // single tab.
        ViewGroup cards = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.cdo_cards)).getChildAt(0);
        assertEquals(16, cards.getChildCount());
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.cdo_tabs)).getChildCount());
        // Clicking the second card must start a view of the searched address as a maps query.
        cards.getChildAt(1).performClick();
        assertEquals("https://maps.google.co.in/maps?q=Vesterbrogade 1 Copenhagen",
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void aLayoutLoadsThroughTheResourceLoader() {
        Resources wrapped = ResourcesWrapper.wrap(context.getResources());
        assertNotNull(new PluginResourceLoader(context.getResources().getImpl()).loadXmlParser(R.layout.cdo_aftercall, "layout"));
        View layout = LayoutInflater.from(context).inflate(wrapped.getLayout(R.layout.cdo_aftercall), null);
        assertTrue(layout.findViewById(R.id.cdo_cards) instanceof ViewGroup);
    }
}
