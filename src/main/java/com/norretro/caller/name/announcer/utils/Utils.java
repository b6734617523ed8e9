/*
 * Gathers static helpers that the menu and settings screens call: links to the store listing,
 * mail, the privacy policy and the more-apps screen, plus one shared loading dialog and a store
 * version check. The dialog lives in a single static field, so showLoading replaces any dialog
 * already shown and dismissLoading both closes it and forgets it. checkUpdates depends on this: it
 * closes a dialog its caller may have opened with showLoading. storePage builds the listing
 * address that rating, sharing and the update check all use.
 */
package com.norretro.caller.name.announcer.utils;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.WindowManager;

import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.activities.MoreAppsActivity;
import com.norretro.caller.name.announcer.activities.UpdateActivity;

import org.jsoup.Jsoup;

/**
 * Static helpers of the menu and settings screens: store, mail and policy links, the store
 * version check, the loading dialog and the app's permission list.
 */
public class Utils {

    public static final String ACCEPT_CALL = "com.norretro.caller.name.announcer.ACCEPT_CALL";
    public static final String DECLINE_CALL = "com.norretro.caller.name.announcer.DECLINE_CALL";

    /**
     * AppPreferences int key: index of the UI language in R.array.pref_language_options_label.
     */
    public static final String prefLanguage = "pref_language";

    public static final String[] PERMISSIONS_LIST = new String[]{Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.ANSWER_PHONE_CALLS};

    private static final String PRIVACY_POLICY = "https://policies.example/privacy-policy.html";

    /**
     * Only one loading dialog exists at a time, and it is tied to the activity it was built with.
     * dismissLoading resets this field to null so that activity is no longer held here.
     */
    private static ProgressDialog loading;

    public static void hideStatusBar(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static String getVersionName(Context context) {
        try {
            // An empty result compares unequal to any non-empty store version in checkUpdates. For
            // example, "" against "1.4" opens UpdateActivity.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The store listing of this app. The page's address is the "store_page_url" setting, which
     * defaults to the store's own page.
     */
    public static String storePage(Context context) {
        // The package name is appended with no separator, so the setting must end where the app id
        // belongs. For example, a value ending in "id=" yields
        // "...id=com.norretro.caller.name.announcer".
        return AppPreferences.appPreferencesWithContext(context).getString("store_page_url") + context.getPackageName();
    }

    public static void rateApp(Activity activity) {
        try {
            // The market scheme is tried first. If no installed app handles it, startActivity
            // throws and the storePage address is opened instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException e) {
            AppUtility.openUrl(activity, storePage(activity));
        }
    }

    public static void shareApp(Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        share.putExtra(Intent.EXTRA_TEXT, storePage(activity));
        // Wrapping the intent in a chooser shows the app picker titled share_app every time,
        // instead of a remembered default.
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_app)));
    }

    public static void sendEmail(Activity activity, String subject, String body) {
        // The bare mailto: URI limits ACTION_SENDTO to mail apps. No recipient is set, so the user
        // enters it.
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(email);
        } catch (ActivityNotFoundException e) {
            AppUtility.toastMessage(activity, activity.getString(R.string.no_app_found));
        }
    }

    public static void privacyPolicy(Activity activity) {
        AppUtility.openUrl(activity, PRIVACY_POLICY);
    }

    public static void moreApps(Activity activity) {
        activity.startActivity(new Intent(activity, MoreAppsActivity.class));
    }

    public static void internetError(Activity activity) {
        AppDialogs.connectionDialog(activity, activity.getString(R.string.dialog_internet_connection_title),
                activity.getString(R.string.dialog_msg_of_internet));
    }

    public static void showLoading(Activity activity) {
        // Any earlier dialog is closed first, so two calls in a row leave only one dialog on
        // screen.
        dismissLoading();
        loading = new ProgressDialog(activity);
        loading.setMessage(activity.getString(R.string.loading));
        // The dialog cannot be cancelled, so only dismissLoading takes it down.
        loading.setCancelable(false);
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // The field is cleared whether or not the dialog was still showing.
        loading = null;
    }

    /**
     * Reads the published version from the store page off the main thread, the way the splash
     * screen does, then opens UpdateActivity when it differs from the installed one.
     */
    public static void checkUpdates(Activity activity) {
        // The address is computed on the calling thread; the worker thread only uses the resulting
        // string.
        String page = storePage(activity);
        new Thread(() -> {
            String latestVersion = null;
            try {
                // Any failure leaves latestVersion null: a network error, a missing page, or too
                // few matching elements for get to succeed.
                latestVersion = Jsoup.connect(page).get().getElementsByClass("htlgb").get(6).text();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The value is copied into an effectively final variable because the UI lambda cannot
            // capture latestVersion, which is reassigned.
            String storeVersion = latestVersion;
            activity.runOnUiThread(() -> {
                dismissLoading();
                if (storeVersion == null) {
                    AppUtility.toastMessage(activity, activity.getString(R.string.update_check_failed));
                } else if (!getVersionName(activity).equalsIgnoreCase(storeVersion)) {
                    activity.startActivity(new Intent(activity, UpdateActivity.class));
                } else {
                    AppUtility.toastMessage(activity, activity.getString(R.string.latest_version));
                }
            });
        }).start();
    }
}
