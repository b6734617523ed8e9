/*
 * Checks how stored stats leave the device: in batches through the default path or the Volley
 * path, kept when the server cannot be reached, and sent at once when critical. recordThreeStats
 * sets stats_row_limit to 2 and stores three click stats, so one dispatch has to send more rows
 * than that limit.
 */
package com.calldorado.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkDispatcher;
import com.calldorado.SdkTest;

import org.junit.Test;

public class StatsDispatchTest extends SdkTest {

    private void recordThreeStats() {
        setting("stats_row_limit", 2);
        for (String stat : new String[]{"call_info_click", "map_click", "rate_click"}) {
            StatsReceiver.broadCastAfterCallClickEvent(context, stat);
        }
        runWork();
    }

    @Test
    public void sendsTheStoredStatsInBatchesAndDeletesThem() throws Exception {
        recordThreeStats();
        StatsDispatcher.dispatchStatEvent(context, "test");
        runWork();

        assertEquals(0, storedStats());
        assertEquals(3, receivedStats().size());
        // Each row is a semicolon-separated list of key=value pairs; clid is empty because this
        // test sets no client id.
        assertTrue(receivedStats().get(0).matches("package=com\\.norretro\\.caller\\.name\\.announcer;clid=;event=\\w+;time=\\d+;version=1\\.0;"));
    }

    @Test
    public void theVolleyWorkerSendsThemToo() throws Exception {
        setting("async_stats", true);
        recordThreeStats();
        StatsDispatcher.dispatchStatEvent(context, "test");

        // With async_stats on, sending runs on Volley's threads, so the test waits for the store
        // to empty instead of only draining work.
        runUntil(() -> storedStats() == 0);
        assertEquals(3, receivedStats().size());

        // A second dispatch must reuse the existing Volley request queue, so the count of
        // NetworkDispatcher threads must not grow.
        long queueThreads = volleyThreads();
        recordThreeStats();
        StatsDispatcher.dispatchStatEvent(context, "test");
        runUntil(() -> storedStats() == 0);
        assertEquals(queueThreads, volleyThreads());
    }

    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void keepsTheStatsWhenTheServerCannotBeReached() throws Exception {
        // An address where the send fails, so after the dispatch all three rows must still be
        // stored.
        setting("stats_url", "http://localhost:1/");
        recordThreeStats();
        StatsDispatcher.dispatchStatEvent(context, "test");
        runWork();

        assertEquals(3, storedStats());
    }

    @Test
    public void sendsACriticalStatAtOnce() throws Exception {
        // A critical stat is sent without any dispatch call, and its ad unit id is written into
        // the row.
        StatsReceiver.broadcastStats(context, "sdk_first_handshake", "unit-1");
        runWork();

        assertEquals(0, storedStats());
        assertTrue(receivedStats().get(0).contains("event=sdk_first_handshake;time="));
        assertTrue(receivedStats().get(0).contains("adunitid=unit-1;"));
    }
}
