/*
 * Checks that two ad loaders report load failures to their listener, and that TimerHandler ticks
 * repeatedly and then stops once cancelled. Failures collect in one list that both load calls
 * share, and load returns as soon as that list is non-empty.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calldorado.SdkTest;
import com.calldorado.ad.BaseAdLoader;
import com.calldorado.ad.data_models.AdProfileModel;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdLoaderTest extends SdkTest {

    private final List<String> failures = new ArrayList<>();

    /**
     * Registers a listener that records each error string, starts the load, and then drives the
     * main looper until at least one failure has been recorded.
     */
    private void load(BaseAdLoader loader) throws Exception {
        loader.setAdLoadListener(new BaseAdLoader.Listener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailed(String error) {
                failures.add(error);
            }
        });
        loader.load(context);
        runUntil(() -> !failures.isEmpty());
    }

    @Test
    public void theAdLoadersReportTheFailureToTheirListener() throws Exception {
        load(new MoPubBannerAd(context, new AdProfileModel("mopub", "unit-1", "aftercall")));
        load(new NativeBiddingAd(context, new AdProfileModel("dfp", "unit-2", "aftercall")));

        // The order matters: the first loader's failure must come before the second's.
        assertEquals(List.of("NO_FILL", LoadAdError.NO_FILL.getMessage()), failures);
    }

    @Test
    public void theTimerCallsItsListenerEveryPeriodUntilCancelled() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        TimerHandler timer = TimerHandler.getInstance();
        timer.setListener(result -> ticks.incrementAndGet());
        timer.startTimer(10);
        runUntil(() -> ticks.get() >= 3);
        timer.cancelTimer();
        int stopped = ticks.get();
        // After cancelling, one tick that is already under way may still land, so at most one
        // extra tick is allowed during the 100 ms wait.
        Thread.sleep(100);
        assertTrue(ticks.get() <= stopped + 1);
    }
}
