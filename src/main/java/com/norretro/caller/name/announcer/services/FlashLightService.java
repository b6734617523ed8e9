/*
 * Blinks the camera flash from a foreground service for incoming calls, SMS, app notifications or
 * a test. onCreate sets the "is_flash_service_running" preference to true, posts the notification
 * whose tap sends the stop action, and registers screen-off and shake listeners when their
 * preferences ask for them. It also opens the legacy camera when needed, reads the timings and
 * creates the worker thread without starting it. onStartCommand picks the cycle count from the
 * "flash_for" extra and starts that thread on the first start. onDestroy turns the torch off,
 * interrupts the thread and clears the preference, so flashLoop ends at its next check.
 */
package com.norretro.caller.name.announcer.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.norretro.caller.name.announcer.MyApplication;
import com.norretro.caller.name.announcer.R;
import com.norretro.caller.name.announcer.receiver.FlashLightBroadcast;
import com.norretro.caller.name.announcer.receiver.ShakeDetector;
import com.norretro.caller.name.announcer.utils.AppPreferences;

import java.util.Objects;

/**
 * Foreground service that blinks the camera flash on a background thread, count times or until the
 * "is_flash_service_running" preference reads false. It drives the torch through CameraManager
 * when isApi23OrAbove, otherwise through the legacy Camera opened in onCreate.
 */
public class FlashLightService extends Service {
    public static final String TAG = FlashLightService.class.getSimpleName();
    private AppPreferences preferences;
    private boolean isFlashOn;
    /**
     * Legacy camera handle and its parameters, set only when isApi23OrAbove is false; parameters
     * stays null if Camera.open fails, so the legacy on/off calls then throw inside their try
     * blocks.
     */
    private Camera camera;
    private Parameters parameters;
    private SurfaceTexture surfaceTexture;

    private Thread thread;
    /**
     * Default number of blink cycles, used when the start intent carries no recognised "flash_for"
     * value.
     */
    private int count = 100;
    /**
     * Once a call start sets this, it stays true for the life of the service instance, so later
     * SMS or app starts cannot shorten the call's 1000 cycles.
     */
    private boolean flashForCall;
    private int flashOnTime, flashOffTime;

    private BroadcastReceiver broadcastReceiver;
    private SensorManager sensorManager;
    private ShakeDetector shakeDetector;


    /**
     * Static entry used by the shake callback; stopSelf leads to onDestroy, which stops the loop
     * through the preference.
     */
    public static void stopFlashLight(FlashLightService flashLightService) {
        flashLightService.stopSelf();
    }

    /**
     * The null checks make repeated calls harmless, which onCreate relies on by releasing before
     * it opens the camera.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * The isFlashOn guard makes repeated off calls no-ops.
     */
    private void turnOffFlash() {
        if (isFlashOn) {
            if (isApi23OrAbove())
                turnOffTorchApi23();
            else {
                try {
                    parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Log.e(TAG, "turnOffBelow23: Unable to turn on flash.");
                    e.printStackTrace();
                    stopSelf();
                }
            }
            // Cleared even when the hardware call failed, so the service never retries a failed
            // off call.
            isFlashOn = false;
        }
    }

    /**
     * Like turnOffFlash, it acts only when the recorded state differs, so extra on calls issue no
     * hardware call.
     */
    private void turnOnFlash() {
        if (!isFlashOn) {
            if (isApi23OrAbove())
                try {
                    CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
                    if (manager != null) {
                        // Always uses the first camera id; an empty list throws
                        // ArrayIndexOutOfBoundsException, which the catch below turns into
                        // stopSelf.
                        String cameraId = manager.getCameraIdList()[0];
                        manager.setTorchMode(cameraId, true);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "turnOn23: Unable to turn on flash.");
                    e.printStackTrace();
                    stopSelf();
                }
            else {
                try {
                    parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    Log.e(TAG, "turnOnBelow23: Unable to turn on flash.");
                    e.printStackTrace();
                    stopSelf();
                }
            }
            // Set even when the manager was null or the call threw, so isFlashOn tracks requests,
            // not confirmed torch state.
            isFlashOn = true;
        }
    }

    /**
     * True only for SDK levels above 23, so on level 23 itself the legacy Camera path runs.
     */
    public boolean isApi23OrAbove() {
        return Build.VERSION.SDK_INT > 23;
    }

    /**
     * Worker thread body. Each pass is one cycle of flashOnTime plus flashOffTime ms: with 300 and
     * 300, that is about 1.67 blinks per second. The preference is checked only between cycles. An
     * interrupt asks the service to stop, but the loop keeps going until count cycles have run or
     * the preference reads false.
     */
    public void flashLoop() {
        // Post-decrement: with count 3 the test sees 3, 2 and 1, giving three cycles and leaving
        // count at -1.
        while (count-- > 0 && preferences.getBoolean("is_flash_service_running")) {
            try {
                turnOnFlash();
                Thread.sleep(flashOnTime);
                turnOffFlash();
                Thread.sleep(flashOffTime);
            } catch (InterruptedException e) {
                stopSelf();
            }
        }
        // Needed when an interrupt cut the on-sleep short: the catch skipped turnOffFlash, so the
        // flash may still be on when the loop exits.
        turnOffFlash();
        stopSelf();
    }

    /**
     * Also called from onDestroy on the main thread, separately from the worker's turnOffFlash.
     */
    public void turnOffTorchApi23() {
        try {
            CameraManager manager = (CameraManager) getSystemService(CAMERA_SERVICE);
            if (manager != null) {
                String cameraId = manager.getCameraIdList()[0];
                manager.setTorchMode(cameraId, false);
            }
        } catch (Exception e) {
            Log.e(TAG, "turnOff23: Unable to turn on flash.");
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = AppPreferences.appPreferencesWithContext(this);
        // Set before the thread exists so the loop condition holds for the first cycle.
        preferences.putBoolean("is_flash_service_running", true);

        Intent intent = new Intent(getApplicationContext(), FlashLightService.class);
        intent.setAction("action_stop_service_flash");
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 53; tapping
        // the notification delivers "action_stop_service_flash" to onStartCommand.
        PendingIntent pendingIntent = PendingIntent.getService(this, 53, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = MyApplication.getContext().getPackageName() + ".services.FlashLightService";
        // Notification channels exist only from Android O; older versions ignore the channel id
        // passed to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.flashlight_alert), NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder compat = new NotificationCompat.Builder(this, channelId);
        compat.setContentTitle(getString(R.string.notification_title_flash));
        compat.setContentText(getString(R.string.notification_flashlight_subtitle));
        compat.setContentIntent(pendingIntent);
        compat.setSmallIcon(R.drawable.ic_flash);
        compat.setColor(ContextCompat.getColor(this, R.color.appThemeColor));
        compat.setPriority(4);
        compat.setCategory(NotificationCompat.CATEGORY_CALL);
        compat.setSound(null);
        compat.setShowWhen(false);

        startForeground(3, compat.build());

        if (preferences.getBoolean("disable_flash_by_power_button")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // The receiver gets this service so a screen-off event can stop it; onDestroy
            // unregisters it only when this field is non-null.
            broadcastReceiver = new FlashLightBroadcast(this);
            registerReceiver(broadcastReceiver, intentFilter);
        }

        if (preferences.getBoolean("disable_flash_by_shake")) {
            // requireNonNull throws right away if the sensor service is missing instead of failing
            // later in registerListener.
            sensorManager = Objects.requireNonNull((SensorManager) getSystemService(Context.SENSOR_SERVICE));
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            shakeDetector = new ShakeDetector(() -> stopFlashLight(this));
            sensorManager.registerListener(shakeDetector, sensor, SensorManager.SENSOR_DELAY_UI);
        }

        if (!isApi23OrAbove()) {
            releaseCamera();
            try {
                camera = Camera.open();
                parameters = camera.getParameters();
                // A SurfaceTexture gives the preview a target, so startPreview can run without a
                // visible view; releaseCamera frees it.
                surfaceTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                stopSelf();
            }
        }

        // Stored timings; a test start may override them in onStartCommand.
        flashOnTime = preferences.getInt("flash_on_time");
        flashOffTime = preferences.getInt("flash_off_time");

        // Created here but started only in onStartCommand while still NEW, because a Thread can be
        // started only once.
        thread = new Thread(this::flashLoop);
    }

    @Override
    public void onDestroy() {
        // The legacy path needs no explicit off call because releaseCamera below frees the camera.
        if (isApi23OrAbove() && isFlashOn) turnOffTorchApi23();
        // The interrupt wakes the worker from its sleep; clearing the preference below is what
        // then ends the loop at its next condition check.
        if (!thread.isInterrupted()) thread.interrupt();
        releaseCamera();

        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }

        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeDetector);
        }
        // Makes the worker's loop condition false and tells the rest of the app the service has
        // stopped.
        preferences.putBoolean("is_flash_service_running", false);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing, so the thread stays unstarted.
        if (intent == null) return super.onStartCommand(null, flags, startId);
        // Sent by the notification tap; stopSelf leads to onDestroy, which ends any running loop.
        if ("action_stop_service_flash".equals(intent.getAction())) {
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        String flashFor = intent.getStringExtra("flash_for");
        if (flashFor != null) {
            // A missing or unknown "flash_for" keeps the previous count and timings, and so does an
            // SMS or app start while a call flashes. The test case falls back to 300 ms on and off.
            switch (flashFor) {
                case "flash_for_apps":
                    if (!flashForCall) count = preferences.getInt("flash_count_notification");
                    break;

                case "flash_for_call":
                    flashForCall = true;
                    count = 1000;
                    break;

                case "flash_for_sms":
                    if (!flashForCall) count = preferences.getInt("flash_count_sms");
                    break;

                case "flash_for_test":
                    count = 1000;
                    flashOnTime = intent.getIntExtra("flash_on_time", 300);
                    flashOffTime = intent.getIntExtra("flash_off_time", 300);
                    break;
            }
        }
        // Later starts only change count or timings, which the running loop reads on its next
        // pass.
        if (thread.getState() == Thread.State.NEW) thread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
