/*
 * Checks that StatsReceiver stores a well-formed stat and drops both a name with spaces and
 * punctuation and a name of 71 characters, so only one row is stored.
 */
package com.calldorado.stats;

import static org.junit.Assert.assertEquals;

import com.calldorado.SdkTest;

import org.junit.Test;

public class StatsReceiverTest extends SdkTest {

    @Test
    public void recordsAValidStatAndRefusesInvalidOnes() {
        StatsReceiver.broadCastAfterCallClickEvent(context, "aftercall_click_call");
        StatsReceiver.broadcastStats(context, "not valid!", null);
        StatsReceiver.broadCastWicClickEvent(context, "x".repeat(71));
        runWork();

        assertEquals(1, storedStats());
    }
}
