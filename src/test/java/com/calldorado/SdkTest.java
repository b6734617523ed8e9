package com.calldorado;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.work.impl.WorkManagerImpl;

import com.calldorado.configs.Configs;
import com.calldorado.receivers.PhoneStateReceiver;
import com.calldorado.receivers.chain.ChainedReceiver;
import com.calldorado.stats.StatsDatabase;
import com.norretro.caller.name.announcer.TestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.CommunicationServer;
import server.StatsServer;

/**
 * Base of the SDK tests: every test gets the app's singletons and its WorkManager afresh, a fresh
 * stats.db and no search in progress, and the stats and communication server replacements run on
 * free ports that the "stats_url" and "comm_url" settings point at (the latter with a copy of
 * stubs/server/data in commDir).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {

    protected final Context context = RuntimeEnvironment.getApplication();
    protected File statsFile;
    protected Path commDir;
    private HttpServer statsServer;
    private HttpServer commServer;

    @Before
    public void setUpSdk() throws Exception {
        TestSupport.resetSingletons();
        Field instance = StatsDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        TestSupport.network(context, true);

        statsFile = File.createTempFile("stats", ".txt");
        statsServer = StatsServer.start(0, statsFile.toPath());
        setting("stats_url", "http://localhost:" + statsServer.getAddress().getPort() + "/");

        commDir = Files.createTempDirectory("comm");
        for (String file : new String[]{"config.json", "names.txt", "registry.json"}) {
            Files.copy(Paths.get("stubs/server/data", file), commDir.resolve(file));
        }
        commServer = CommunicationServer.start(0, commDir);
        setting("comm_url", "http://localhost:" + commServer.getAddress().getPort() + "/");
        ChainedReceiver.initialized = false;
    }

    @After
    public void tearDownSdk() {
        runWork();
        statsServer.stop(0);
        commServer.stop(0);
        statsFile.delete();
    }

    protected void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        editor.commit();
    }

    /** Runs the queued work and main-thread tasks until the condition holds (10 s at most). */
    protected void runUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * Runs the main-thread tasks and the app's WorkManager jobs, and what they start in turn, until
     * twice in a row no job runs and nothing waits on the main thread or WorkManager's own queue.
     */
    protected void runWork() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        for (int quiet = 0; quiet < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            AtomicBoolean queued = new AtomicBoolean();
            workManager.getWorkTaskExecutor().executeOnBackgroundThread(() -> queued.set(true));
            while (!queued.get()) {
                LockSupport.parkNanos(1_000_000);
            }
            quiet = workManager.getProcessor().hasWork() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
        }
    }

    /** Broadcasts a change of the phone's state, as Android does, to the SDK's call tracking. */
    protected void phoneState(String state, String number) {
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setClass(context, PhoneStateReceiver.class)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        runWork();
    }

    /** Installs a maps app that opens https links. */
    protected void installMaps() {
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addDataScheme("https");
        view.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(maps, view);
    }

    protected int storedStats() {
        return StatsDatabase.getInstance(context).getEventCount();
    }

    protected List<String> receivedStats() throws Exception {
        return Files.readAllLines(statsFile.toPath());
    }

    protected String serverRequests() throws Exception {
        Path requests = commDir.resolve("requests.txt");
        return Files.exists(requests) ? Files.readString(requests) : "";
    }

    protected android.content.SharedPreferences configs() {
        return context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE);
    }
}
