/*
 * Checks that scheduling the PeriodicDauUmlautWorker and then sending a ping by hand leave exactly
 * one daily and one monthly active-users row, in that order, although two pings ran.
 */
package com.calldorado.stats;

import static org.junit.Assert.assertEquals;

import com.calldorado.SdkTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ActiveUsersTest extends SdkTest {

    @Test
    public void theDailyPingRecordsOneDailyAndOneMonthlyRowAtMost() {
        PeriodicDauUmlautWorker.Companion.schedule(context);
        runWork();
        StatsDispatcher.sendPingEvent(context);
        runWork();

        List<String> stored = new ArrayList<>();
        for (StatEvent event : StatsDatabase.getInstance(context).getEvents(10)) {
            stored.add(event.getEvent());
        }
        assertEquals(List.of("ActiveUsersOld", "MonthlyActiveUsersOld"), stored);
    }
}
