/*
 * Checks that starting the SDK enqueues the unique stats_verifier work and sets a repeating alarm
 * with a one-day interval. It also checks that firing that alarm dispatches a stat recorded
 * afterwards.
 */
package com.calldorado.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;

import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.calldorado.SdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class StatsSchedulingTest extends SdkTest {

    @Test
    public void startSetsTheVerifierAndTheDailyAlarmWhichDispatches() throws Exception {
        Calldorado.start(context);
        runWork();
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("stats_verifier").get().isEmpty());
        ScheduledAlarm alarm = shadowOf(context.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Start may already have stored stats of its own, so the new row is counted against this
        // baseline.
        int stored = storedStats();
        StatsReceiver.broadCastAfterCallClickEvent(context, "call_info_click");
        runWork();
        assertEquals(stored + 1, storedStats());
        // Fires the alarm's PendingIntent directly instead of advancing the clock by a day.
        alarm.operation.send();
        runWork();

        assertEquals(0, storedStats());
        assertTrue(String.join("\n", receivedStats()).contains("event=call_info_click;"));
    }
}
