package com.calldorado.util.workmanagers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.receivers.chain.CommunicationWorker;
import com.calldorado.stats.StatsDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the SDK's network worker (com.calldorado.util.workmanagers.CalldoradoCommunicationWorker):
 * it posts the request's fields, form-encoded, to the communication server at the setting
 * "comm_url", keeps the reply (Base64 of the encrypted JSON) in the default preferences under
 * "cdo_server_reply_<index>", and hands the index to CommunicationWorker.
 */
public class CalldoradoCommunicationWorker extends Worker {
    public static final Companion Companion = new Companion();

    public CalldoradoCommunicationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    public static final class Companion {
        public void startWorker(Context context, Intent request) {
            WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(CalldoradoCommunicationWorker.class)
                    .setInputData(StatsDispatcher.intentToData(request)).build());
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        CalldoradoApplication app = CalldoradoApplication.getInstance(context);
        String phone = getInputData().getString("phone");
        if (phone != null) {
            app.Dg().Gi2(phone);
        }
        String clid = app.getConfigs().getClientConfig().getClid();
        String replyIdx = String.valueOf(System.nanoTime());
        String error = null;
        try {
            Uri.Builder form = new Uri.Builder();
            for (Map.Entry<String, Object> field : getInputData().getKeyValueMap().entrySet()) {
                form.appendQueryParameter(field.getKey(), String.valueOf(field.getValue()));
            }
            String url = context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).getString("comm_url", null);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.build().getEncodedQuery().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + connection.getResponseCode();
            } else {
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    in.transferTo(reply);
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                            .putString("cdo_server_reply_" + replyIdx, reply.toString("UTF-8")).commit();
                }
            }
        } catch (Exception e) {
            error = String.valueOf(e);
        }
        Data.Builder reply = new Data.Builder().putString("senderClidInit", clid).putString("replyIdx", replyIdx)
                .putBoolean("searchFromWic", getInputData().getBoolean("searchFromWic", false));
        if (error != null) {
            reply.putString("errorString", error);
        }
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(CommunicationWorker.class).setInputData(reply.build()).build());
        return Result.success();
    }
}
