/*
 * Checks that StatsBroadcaster delivers each kind of report as an explicit broadcast to another
 * package's receiver that declared the report's action. It also checks that a consent revocation
 * notifies such receivers and clears the SDK's client id. The helper registers that receiver with
 * the shadow package manager and returns the list of broadcasts the application has recorded. The
 * tests read this list only after broadcasting, so they rely on it holding broadcasts sent after
 * the helper returned.
 */
package com.calldorado.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.calldorado.CalldoradoApplication;
import com.calldorado.SdkTest;
import com.calldorado.ad.AdResultSet;
import com.calldorado.ad.data_models.AdProfileModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class StatsBroadcasterTest extends SdkTest {

    /**
     * The receiver component in another package; every broadcast checked below must be addressed
     * to exactly this component.
     */
    private final ComponentName peer = new ComponentName("com.peer.app", "com.peer.app.SdkReceiver");

    private List<Intent> sentToPeer(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // The receiver has to exist before a filter can be attached to it; the if-not-present
        // variant keeps it from being added a second time.
        shadowOf(context.getPackageManager()).addReceiverIfNotPresent(peer);
        shadowOf(context.getPackageManager()).addIntentFilterForReceiver(peer, filter);
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    @Test
    public void eachReportReachesAReceiverOfItsActionWithItsExtras() throws Exception {
        // Indexes into sent follow the order of the broadcast calls below, one intent per call,
        // whatever the order of actions in the filter.
        List<Intent> sent = sentToPeer("com.cdo.rapporting.scrap", "com.cdo.ad.impression", "com.cdo.page.impression",
                "com.cdo.ad.impression_time", "com.cdo.rapporting.waterfall_dfp_logs",
                "com.cdo.rapporting.waterfall_facebook_logs", "com.cdo.rapporting.waterfall_exceptions");
        ArrayList<String> errors = new ArrayList<>(List.of("timeout"));
        // A scrap report with one error and the values 1, 2 and 3; the third is the one read back
        // as completetime.
        StatsBroadcaster.broadcastScrapReport(context, errors, 1, 2, 3);
        // An ad result for provider dfp, marked as filled; both values are read back from the
        // second intent.
        StatsBroadcaster.broadcastAdImpression(context, new AdResultSet(new AdProfileModel("dfp", "unit-1", "aftercall"), true), false);
        StatsBroadcaster.broadcastPageImpression(context);
        StatsBroadcaster.broadcastAdImpressionTime(context, "120");
        StatsBroadcaster.broadcastWaterfallDfpLogs(context, "Loader", "load", "no fill");
        StatsBroadcaster.broadcastWaterfallFacebookLogs(context, "Loader", "load", "no fill");
        StatsBroadcaster.broadcastWaterfallExceptions(context, "Loader", "load", "IOException");

        // Seven calls give seven intents, and every one is addressed to the peer component.
        assertEquals(7, sent.size());
        for (Intent intent : sent) {
            assertEquals(peer, intent.getComponent());
        }
        assertEquals(errors, sent.get(0).getStringArrayListExtra("error"));
        assertEquals(3, sent.get(0).getLongExtra("completetime", 0));
        assertEquals("dfp", sent.get(1).getStringExtra("provider"));
        assertTrue(sent.get(1).getBooleanExtra("fill", false));
        assertEquals("com.cdo.page.impression", sent.get(2).getAction());
        assertEquals("120", sent.get(3).getStringExtra("time"));
        assertEquals("no fill", sent.get(5).getStringExtra("message"));
        assertEquals("IOException", sent.get(6).getStringExtra("exception"));
    }

    @Test
    public void aSentConsentRevocationTellsThePeersAndDeletesTheSdkData() throws Exception {
        // Only the data-cleared action is registered here. Other broadcasts may also be recorded,
        // so the peer's intent is found by its component rather than by its index.
        List<Intent> sent = sentToPeer("com.calldorado.android.intent.DATA_CLEARED");
        setting("clid", "client-1");
        // The revocation carries no ad unit id. The client id set just before still appears in the
        // stat's row, while it reads empty afterwards, so the stat is built before the data is
        // cleared.
        StatsReceiver.broadcastStats(context, "user_consent_revoked_by_user", null);
        runWork();

        assertTrue(receivedStats().get(0).contains("clid=client-1;event=user_consent_revoked_by_user;"));
        Intent toPeer = sent.stream().filter(intent -> peer.equals(intent.getComponent())).findFirst().get();
        // The packageName extra tells the peer which package cleared its data.
        assertEquals(context.getPackageName(), toPeer.getStringExtra("packageName"));
        // Clearing the SDK data leaves an empty client id.
        assertEquals("", CalldoradoApplication.getInstance(context).getClientId());
    }
}
