package ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.calldorado.util.UpgradeUtil;
import com.calldorado.util.workmanagers.CalldoradoCommunicationWorker;

/**
 * Creating one asks the SDK's server for this app's configuration. The static send broadcasts to
 * the apps that carry the SDK: one explicit broadcast to each receiver that declares the action, so
 * manifest receivers in other apps get it too.
 */
public class IntentSender {

    public IntentSender(Context context, String from) {
        this(context, from, null);
    }

    public IntentSender(Context context, String from, Bundle extras) {
        Intent request = new Intent().putExtras(UpgradeUtil.createBundle(context, "init")).putExtra("from", from);
        if (extras != null) {
            request.putExtras(extras);
        }
        CalldoradoCommunicationWorker.Companion.startWorker(context, request);
    }

    public static void send(Context context, Intent intent) {
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
    }
}
