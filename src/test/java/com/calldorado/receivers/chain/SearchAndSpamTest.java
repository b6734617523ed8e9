/*
 * Checks two workers end to end under the SDK test harness. SearchWorker stores a lookup result in
 * the config store, and for a number it cannot name it starts a device-side lookup service.
 * SpamReportWorker writes a local event and sends a request to the server. Each step queues work
 * and then drains it with runWork before asserting.
 */
package com.calldorado.receivers.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.calldorado.SdkTest;
import com.calldorado.services.scraping.DataUtilityService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchAndSpamTest extends SdkTest {

    /**
     * Reads the stored search result, a JSON string kept in the config store under the key as
     * written.
     */
    private String storedSearch() {
        return configs().getString("nue.nue_Search", "");
    }

    @Test
    public void aSearchStoresTheServersNameForAKnownNumberAndHasAnUnknownOneLookedUpInItsCountry() {
        SearchWorker.startSearch(context, "+4512345678", false);
        runWork();
        assertTrue(storedSearch().contains("\"name\":\"Ann Hansen\""));
        // A number the server can name needs no device-side lookup, so the queue of started
        // services must be empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        SearchWorker.startSearch(context, "+4500000000", false);
        runWork();
        assertTrue(storedSearch().contains("\"number\":\"+4500000000\""));
        // The result for the unknown number keeps the number but has no name key.
        assertTrue(!storedSearch().contains("name"));
        // For the unknown number a DataUtilityService start is queued instead. Its country and
        // prefix come from the number: +45 gives DK and 45.
        Intent lookup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DataUtilityService.class.getName(), lookup.getComponent().getClassName());
        assertEquals("DK", lookup.getStringExtra("country"));
        assertEquals("45", lookup.getStringExtra("prefix"));
    }

    @Test
    public void aSpamReportIsStoredAndSent() throws Exception {
        // These input keys are the ones SpamReportWorker reads: the screen type, the reported
        // number and its status.
        Data input = new Data.Builder().putInt("screen_type", 3).putString("spam-number", "+4587654321")
                .putString("spam-status", "telemarketing").build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(SpamReportWorker.class).setInputData(input).build());
        runWork();

        // The report is appended to the events string in the cdo_events preferences, and that
        // string ends with the number and the status.
        assertTrue(context.getSharedPreferences("cdo_events", 0).getString("events", "")
                .contains(";MISSED;SPAM;+4587654321;telemarketing"));
        // The report also reached the server as a request of type spam-add.
        assertTrue(serverRequests().contains("type=spam-add"));
    }
}
