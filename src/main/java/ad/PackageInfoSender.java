package ad;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;

/**
 * Tells the apps of the registry that this app is alive: a heartbeat with its client id.
 */
public class PackageInfoSender {

    public static void send(Context context, ClidRegistry registry) {
        String clid = CalldoradoApplication.getInstance(context).getClientId();
        IntentSender.send(context, new Intent("com.calldorado.android.intent.HEARTBEAT").putExtra("clid", clid));
    }
}
