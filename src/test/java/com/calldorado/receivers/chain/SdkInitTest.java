/*
 * Checks when and how the SDK starts. Nothing is sent before the EULA is accepted; accepting it
 * from the launcher leads to an init request whose reply fills the account, app and other
 * settings, records two stats and schedules a sync. It also checks that init still stores the
 * installer and wsf when starting a service throws. Finally, it checks that a reply carrying an
 * error code shows that code's message and applies no configuration.
 */
package com.calldorado.receivers.chain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.work.WorkManager;

import com.calldorado.Calldorado;
import com.calldorado.SdkTest;
import com.norretro.caller.name.announcer.TestSupport;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Collections;

public class SdkInitTest extends SdkTest {

    @Test
    public void theSdkInitsOnlyOnceTheEulaIsAcceptedFromTheLauncherAndAppliesTheServersConfiguration() throws Exception {
        context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        runWork();
        // Without an accepted EULA, the power broadcast must not reach the server, so no requests
        // file exists yet.
        assertEquals("", serverRequests());

        TestSupport.acceptEulaFromLauncher(RuntimeEnvironment.getApplication());
        runWork();

        assertTrue(serverRequests().contains("type=init"));
        // These values come from the communication server's reply to the init request.
        assertEquals("norretro-announcer", configs().getString("account_id", null));
        assertEquals("caller-name-announcer", configs().getString("app_id", null));
        assertEquals("2", configs().getString("KSa.Gi2_int", null));
        assertEquals("install", configs().getString("nue.aXW_String", null));
        String received = String.join("\n", receivedStats());
        assertTrue(received.contains("event=sdk_first_handshake;") && received.contains("event=ActiveUsersOld;"));
        assertFalse(WorkManager.getInstance(context).getWorkInfosForUniqueWork("cdo_sync").get().isEmpty());
    }

    @Test
    public void initStoresTheInstallerAndWsfWhenTheSyncServiceMayNotStartInTheBackground() {
        setting("google_sync", "1");
        // Records this app as installed by the store package, so init has an installer to save.
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "com.android.vending");
        // The wrapper throws from startService the way Android refuses service starts from
        // background apps, which shows that init carries on past that failure.
        InitReceiver.initSdk(new ContextWrapper(context) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service: app is in background");
            }
        }, new Intent("com.calldorado.android.intent.INITSDK"));

        assertEquals("com.android.vending", configs().getString("installer", null));
        assertTrue(configs().contains("wsf"));
    }

    @Test
    public void aReplyWithAnErrorCodeShowsItsMessage() throws Exception {
        // The reply holds only bDG set to 14 and no configuration fields, so KSa.Gi2_int must stay
        // unset.
        Files.writeString(commDir.resolve("config.json"), "{\"bDG\": 14}");
        Calldorado.acceptConditions(context, Collections.singletonMap(Calldorado.Condition.EULA, true));
        Calldorado.start(context);
        runWork();

        // The toast shows the message tied to that error code.
        assertEquals("Calldorado - Invalid account id", ShadowToast.getTextOfLatestToast());
        assertEquals(null, configs().getString("KSa.Gi2_int", null));
    }
}
