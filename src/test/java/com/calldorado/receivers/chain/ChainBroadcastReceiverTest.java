/*
 * Sends broadcasts straight to ChainBroadcastReceiver and checks what four of them cause: boot, a
 * heartbeat, a peer's data being cleared, and this app being updated. broadcast targets the
 * receiver explicitly and then runs all queued work, so received stats, scheduled unique work,
 * settings and server requests can be checked right after it returns. scheduled counts any
 * recorded info under a unique work name as scheduled.
 */
package com.calldorado.receivers.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.calldorado.SdkTest;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Collections;

public class ChainBroadcastReceiverTest extends SdkTest {

    private void broadcast(Intent intent) {
        context.sendBroadcast(intent.setClass(context, ChainBroadcastReceiver.class));
        runWork();
    }

    private boolean scheduled(String work) throws Exception {
        // get() blocks on the future. Work in any state, including finished or cancelled, makes
        // the list non-empty.
        return !WorkManager.getInstance(context).getWorkInfosForUniqueWork(work).get().isEmpty();
    }

    @Test
    public void bootRecordsTheBootAndSchedulesTheSyncAndTheDailyPing() throws Exception {
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));

        // The boot stat must reach the stats server, not only stats.db.
        assertTrue(String.join("\n", receivedStats()).contains("event=system_boot;"));
        assertTrue(scheduled("cdo_sync"));
        assertTrue(scheduled("cdo_dau_ping"));
    }

    @Test
    public void aHeartbeatUpdatesThePeerThatTheServersRegistryLists() throws Exception {
        Calldorado.acceptConditions(context, Collections.singletonMap(Calldorado.Condition.EULA, true));
        broadcast(new Intent("com.calldorado.android.intent.INITSDK"));
        broadcast(new Intent("com.calldorado.android.intent.HEARTBEAT").putExtra("clid", "peer-1"));

        // clid_registry is parsed as JSON, and only its first entry is checked for a positive
        // lastSeen.
        JSONObject entry = new JSONObject(configs().getString("clid_registry", null)).getJSONArray("entries").getJSONObject(0);
        assertTrue(entry.getLong("lastSeen") > 0);
    }

    @Test
    public void aPeersDataClearedIsAddedToThePendingPackagesAndSchedulesASync() throws Exception {
        broadcast(new Intent("com.calldorado.android.intent.DATA_CLEARED").putExtra("packageName", "com.peer.app"));
        // This broadcast names this app itself and must not be added, so the count stays at 1.
        broadcast(new Intent("com.calldorado.android.intent.DATA_CLEARED").putExtra("packageName", context.getPackageName()));

        assertEquals("{\"count\":1,\"names\":[\"com.peer.app\"]}", configs().getString("pending_packages", null));
        assertTrue(scheduled("cdo_sync"));
    }

    @Test
    public void anUpdateOfThisAppIsToldToTheServerWhenUpgradesAreEnabled() throws Exception {
        // The same broadcast is sent with the setting off and then on; only the second must
        // produce an upgrade request.
        setting("upgrade_enabled", false);
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertFalse(serverRequests().contains("type=upgrade"));

        setting("upgrade_enabled", true);
        broadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(serverRequests().contains("type=upgrade"));
    }
}
