/*
 * Publishes reporting events (scrape timing, ad impressions, page impressions, ad impression time
 * and waterfall logs) as broadcasts to each receiver that PackageManager reports for the matching
 * action. Every method follows one pattern: build an Intent with a fixed action, query the
 * receivers for it, then address that same Intent explicitly to each receiver in turn, attach the
 * extras and send it. The methods share no state beyond the log tag and need no call order. Each
 * one catches any Exception, so a reporting failure doesn't propagate to the caller.
 */
package com.calldorado.stats;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import ad.Logger;

import com.calldorado.ad.AdResultSet;

import java.util.ArrayList;
import java.util.List;

public class StatsBroadcaster {
    private static final String tag = StatsBroadcaster.class.getSimpleName();

    /**
     * errorScrap goes out as the string-array extra "error"; the three longs are sent unchanged,
     * so their units are whatever the caller measured.
     */
    public static void broadcastScrapReport(@NonNull Context pContext, ArrayList<String> errorScrap, long scrapTime, long sourceTime, long completeTime) {
        try {
            Intent broadCastIntent = new Intent("com.cdo.rapporting.scrap");
            // Flags 0 applies no extra filtering; an empty list means nothing is sent and the
            // method returns quietly.
            List<ResolveInfo> receiverList = pContext.getPackageManager().queryBroadcastReceivers(broadCastIntent, 0);

            for (ResolveInfo resolveInfo : receiverList) {
                // Setting the component makes the broadcast explicit, which manifest-declared
                // receivers in other apps need on newer Android releases; the same Intent is
                // readdressed on each pass, so only the component differs between sends.
                broadCastIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                // Extras are re-put on every pass with the same values, so each receiver sees an
                // identical payload.
                broadCastIntent.putStringArrayListExtra("error", errorScrap);
                broadCastIntent.putExtra("sourcetime", sourceTime);
                broadCastIntent.putExtra("scraptime", scrapTime);
                broadCastIntent.putExtra("completetime", completeTime);
                pContext.sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            // A failure part-way through ends the loop; broadcasts already sent stay sent.
            e.printStackTrace();
            // Do Nothing
        }
    }

    /**
     * Sends the ad result's fill, its profile's provider name and the reborn flag; a null ad
     * profile throws inside the try and silently ends the loop.
     */
    public static void broadcastAdImpression(@NonNull Context pContext, @NonNull AdResultSet adResultSet, boolean isReborn) {
        try {
            Intent broadCastIntent = new Intent("com.cdo.ad.impression");
            List<ResolveInfo> receiverList = pContext.getPackageManager().queryBroadcastReceivers(broadCastIntent, 0);

            for (ResolveInfo resolveInfo : receiverList) {
                broadCastIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                broadCastIntent.putExtra("fill", adResultSet.getFill());
                broadCastIntent.putExtra("provider", adResultSet.getAdProfile().getProviderName());
                broadCastIntent.putExtra("reborn", isReborn);
                Logger.debug(tag, "broadCastAdFill fill=" + adResultSet.getFill() + ", provider=" + adResultSet.getAdProfile().getProviderName() + ", reborn=" + isReborn);
                pContext.sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Do Nothing
        }
    }

    /**
     * Carries only the action, with no extras, so receivers count the event itself.
     */
    public static void broadcastPageImpression(@NonNull Context pContext) {
        try {
            Intent broadCastIntent = new Intent("com.cdo.page.impression");
            List<ResolveInfo> receiverList = pContext.getPackageManager().queryBroadcastReceivers(broadCastIntent, 0);

            for (ResolveInfo resolveInfo : receiverList) {
                broadCastIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                Logger.debug(tag, "broadcastPageImpression");
                pContext.sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Do Nothing
        }
    }

    /**
     * time is passed through as a string exactly as given.
     */
    public static void broadcastAdImpressionTime(@NonNull Context pContext, String time) {
        try {
            Intent broadCastIntent = new Intent("com.cdo.ad.impression_time");
            List<ResolveInfo> receiverList = pContext.getPackageManager().queryBroadcastReceivers(broadCastIntent, 0);

            for (ResolveInfo resolveInfo : receiverList) {
                broadCastIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                broadCastIntent.putExtra("time", time);
                Logger.debug(tag, "broadCastAdImpressionTime time=" + time);
                pContext.sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Do Nothing
        }
    }

    /**
     * The three waterfall methods differ only in their action and, for exceptions, in the extra
     * key "exception" instead of "message"; keep them in step when changing the payload.
     */
    public static void broadcastWaterfallDfpLogs(@NonNull Context pContext, String classTag, String methodTag, String message) {
        try {
            Intent broadCastIntent = new Intent("com.cdo.rapporting.waterfall_dfp_logs");
            List<ResolveInfo> receiverList = pContext.getPackageManager().queryBroadcastReceivers(broadCastIntent, 0);

            for (ResolveInfo resolveInfo : receiverList) {
                broadCastIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                broadCastIntent.putExtra("classTag", classTag);
                broadCastIntent.putExtra("methodTag", methodTag);
                broadCastIntent.putExtra("message", message);
                // The log text reads broadCastWaterfallChainStatus for all three waterfall
                // methods, so the action can't be told apart from the log line.
                Logger.debug(tag, "broadCastWaterfallChainStatus classTag=" + classTag + ", methodTag=" + methodTag + ", message=" + message);
                pContext.sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Do Nothing
        }
    }

    /**
     * Same payload and keys as broadcastWaterfallDfpLogs, sent on its own action.
     */
    public static void broadcastWaterfallFacebookLogs(@NonNull Context pContext, String classTag, String methodTag, String message) {
        try {
            Intent broadCastIntent = new Intent("com.cdo.rapporting.waterfall_facebook_logs");
            List<ResolveInfo> receiverList = pContext.getPackageManager().queryBroadcastReceivers(broadCastIntent, 0);

            for (ResolveInfo resolveInfo : receiverList) {
                broadCastIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                broadCastIntent.putExtra("classTag", classTag);
                broadCastIntent.putExtra("methodTag", methodTag);
                broadCastIntent.putExtra("message", message);
                Logger.debug(tag, "broadCastWaterfallChainStatus classTag=" + classTag + ", methodTag=" + methodTag + ", message=" + message);
                pContext.sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Do Nothing
        }
    }

    /**
     * Receivers read the error text from the "exception" extra, not "message".
     */
    public static void broadcastWaterfallExceptions(@NonNull Context pContext, String classTag, String methodTag, String exception) {
        try {
            Intent broadCastIntent = new Intent("com.cdo.rapporting.waterfall_exceptions");
            List<ResolveInfo> receiverList = pContext.getPackageManager().queryBroadcastReceivers(broadCastIntent, 0);

            for (ResolveInfo resolveInfo : receiverList) {
                broadCastIntent.setComponent(new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name));
                broadCastIntent.putExtra("classTag", classTag);
                broadCastIntent.putExtra("methodTag", methodTag);
                broadCastIntent.putExtra("exception", exception);
                Logger.debug(tag, "broadCastWaterfallChainStatus classTag=" + classTag + ", methodTag=" + methodTag + ", exception=" + exception);
                pContext.sendBroadcast(broadCastIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Do Nothing
        }
    }
}
