/*
 * A lazily created singleton owns one java.util.Timer that repeatedly calls the listener's
 * onComplete(null) on the timer's thread. startTimer cancels the current task and purges the queue
 * before scheduling a new one, so each start replaces the previous schedule. The listener is read
 * on every tick, so setListener takes effect even after the timer has started.
 */
package ad;

import com.calldorado.util.GenericCompletedListener;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHandler {
    private static final String TAG = TimerHandler.class.getSimpleName();
    /**
     * The field is volatile so the double-checked locking in getInstance sees a fully constructed
     * object.
     */
    private static volatile TimerHandler instance;
    private Timer timer;
    private TimerTask timerTask;
    private GenericCompletedListener listener;

    public static TimerHandler getInstance() {
        if (instance == null) {
            synchronized (TimerHandler.class) {
                if (instance == null) {
                    Logger.debug(TAG, "New timer handler instance");
                    instance = new TimerHandler();
                }
            }
        }

        return instance;
    }

    private TimerHandler() {
        Logger.debug(TAG, "TimerHandler constructed");
        this.timer = new Timer();
    }

    public final void setListener(GenericCompletedListener listener) {
        this.listener = listener;
    }

    public final void startTimer(long interval) {
        Logger.debug(TAG, "startTimer " + interval);
        cancelCurrentTask();
        this.timerTask = new TimerTask() {
            @Override
            public final void run() {
                Logger.debug(TimerHandler.TAG, "TimerHandler - exec at: " + System.currentTimeMillis() + ", refreshInterval=" + interval);
                // A null listener makes a tick do nothing instead of failing.
                if (TimerHandler.this.listener != null) {
                    TimerHandler.this.listener.onComplete(null);
                }

            }
        };
        // The first run comes after interval ms and later runs come interval ms after each
        // previous start. Timer.schedule throws IllegalArgumentException when the period is zero
        // or negative, so startTimer(0) fails.
        this.timer.schedule(this.timerTask, interval, interval);
    }

    private void cancelCurrentTask() {
        TimerTask task = this.timerTask;
        if (task != null) {
            task.cancel();
            this.timerTask = null;
        }

        Timer timer = this.timer;
        if (timer != null) {
            // purge() removes cancelled tasks from the timer's queue and returns how many it
            // removed.
            int purged = timer.purge();
            Logger.debug(TAG, "cancelTimer timertasks purged from manager=" + purged);
        }
    }

    public final void cancelTimer() {
        Logger.debug(TAG, "cancelTimer");
        cancelCurrentTask();
    }
}
