/*
 * Records a spam report as a local event and then starts a communication worker. It reads the
 * screen type, number and status from the input data, stamps the current time in UTC and maps the
 * screen id to an EventModel.Screen. It inserts a SPAM-category event and then starts
 * CalldoradoCommunicationWorker with a "spam-add" bundle marked as coming from "SpamReceiver". The
 * work always returns success.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.util.UpgradeUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationWorker;

import java.util.Calendar;
import java.util.TimeZone;

public class SpamReportWorker extends Worker {

    private final Context context;

    public SpamReportWorker(@NonNull Context context,
                            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context ;

    }

    @NonNull
    @Override
    public Result doWork() {

        Data inputData = getInputData();
        int screenID = inputData.getInt("screen_type",0) ;
        String spamNumber = inputData.getString("spam-number") ;
        String reason =  inputData.getString("spam-status");

        TimeZone tz = TimeZone.getTimeZone("UTC");
        // DATE_FORMAT is a shared static formatter, so setting its zone here also changes it for
        // every other user. It is set before formatting so the stored date is in UTC.
        EventModel.DATE_FORMAT.setTimeZone(tz);
        String dateStr = EventModel.DATE_FORMAT.format(Calendar.getInstance().getTime());

        // Ids 1 to 6 select a screen. A missing key reads as 0, and 0 or any other unlisted id
        // keeps COMPLETED, the same as id 2.
        EventModel.Screen eventScreenID = EventModel.Screen.COMPLETED;

        switch (screenID){
            case 1:
                eventScreenID = EventModel.Screen.SEARCH;
                break;
            case 2:
                eventScreenID = EventModel.Screen.COMPLETED;
                break;
            case 3:
                eventScreenID = EventModel.Screen.MISSED;
                break;
            case 4:
                eventScreenID = EventModel.Screen.REDIAL;
                break;
            case 5:
                eventScreenID = EventModel.Screen.AUTOSUGGEST;
                break;
            case 6:
                eventScreenID = EventModel.Screen.UNKNOWN;
                break;
        }

        EventDao.getInstance(context).insertEvent(new EventModel(eventScreenID,false,false,
                false, EventModel.Category.SPAM,dateStr,reason,spamNumber));

        Bundle b = UpgradeUtil.createBundle(context, "spam-add");
        Intent i = new Intent();
        i.putExtras(b);
        i.putExtra("from", "SpamReceiver");
        // A failure to start the follow-up worker is only printed, and the event already inserted
        // stays stored.
        try {
            CalldoradoCommunicationWorker.Companion.startWorker(context,i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success();
    }



}
