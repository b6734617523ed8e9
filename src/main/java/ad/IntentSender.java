package ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Sends the SDK's broadcasts to the apps that carry the SDK: one explicit broadcast to each
 * receiver that declares the action, so manifest receivers in other apps get it too.
 */
public class IntentSender {

    public static void send(Context context, Intent intent) {
        for (ResolveInfo info : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name));
        }
    }
}
