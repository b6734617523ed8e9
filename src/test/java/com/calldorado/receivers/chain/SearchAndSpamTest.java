package com.calldorado.receivers.chain;

import static org.junit.Assert.assertTrue;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.calldorado.SdkTest;

import org.junit.Test;

public class SearchAndSpamTest extends SdkTest {

    private String storedSearch() {
        return configs().getString("nue.nue_Search", "");
    }

    @Test
    public void aSearchStoresTheServersNameForAKnownNumberOnly() {
        SearchWorker.startSearch(context, "+4512345678", false);
        runWork();
        assertTrue(storedSearch().contains("\"name\":\"Ann Hansen\""));

        SearchWorker.startSearch(context, "+4500000000", false);
        runWork();
        assertTrue(storedSearch().contains("\"number\":\"+4500000000\""));
        assertTrue(!storedSearch().contains("name"));
    }

    @Test
    public void aSpamReportIsStoredAndSent() throws Exception {
        Data input = new Data.Builder().putInt("screen_type", 3).putString("spam-number", "+4587654321")
                .putString("spam-status", "telemarketing").build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(SpamReportWorker.class).setInputData(input).build());
        runWork();

        assertTrue(context.getSharedPreferences("cdo_events", 0).getString("events", "")
                .contains(";MISSED;SPAM;+4587654321;telemarketing"));
        assertTrue(serverRequests().contains("type=spam-add"));
    }
}
