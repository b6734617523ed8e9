package com.calldorado.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;

/**
 * Stand-in for the SDK's after-call dialogs (com.calldorado.ui.dialogs.DialogHandler), as plain
 * alert dialogs.
 */
public class DialogHandler {

    /** The feedback dialog: the text goes to the callback. */
    public static void WTq(Activity activity, PDM callback) {
        EditText text = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("Feedback").setView(text)
                .setPositiveButton("Send", (dialog, which) -> callback.zcy(text.getText().toString())).show();
    }

    /** The help-us dialog: the entered text goes to the callback, which closes the dialog. */
    public static void WTq(Context context, boolean manualSearch, WTq callback) {
        EditText text = new EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Help us improve").setView(text)
                .setPositiveButton("Send", null).show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> callback.WTq(dialog, text.getText().toString()));
    }

    /** The reminder dialog: the chosen time goes to the callback. */
    public static void PDM(Context context, ReminderCallback callback) {
        long[] delays = {15 * 60_000L, 60 * 60_000L, 24 * 60 * 60_000L};
        new AlertDialog.Builder(context).setTitle("Remind me")
                .setItems(new String[]{"In 15 minutes", "In 1 hour", "Tomorrow"},
                        (dialog, which) -> callback.nue(System.currentTimeMillis() + delays[which])).show();
    }

    /** The rating dialog: 1 to 3 stars ask for feedback, 4 and 5 are submitted. */
    public static void PDM(Context context, zcy callback) {
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        new AlertDialog.Builder(context).setTitle("Rate").setView(stars)
                .setPositiveButton("Submit", (dialog, which) -> {
                    if (stars.getRating() <= 3) {
                        callback.zcy(stars.getRating());
                    } else {
                        callback.WTq(stars.getRating());
                    }
                }).show();
    }

    /** The web search dialog: opens the address in the browser when confirmed. */
    public static void Gi2(Context context, String url) {
        new AlertDialog.Builder(context).setTitle("Search the web").setMessage(url)
                .setPositiveButton("Search", (dialog, which) -> context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)))).show();
    }

    public interface ReminderCallback {
        void nue(long millis);
    }
}
