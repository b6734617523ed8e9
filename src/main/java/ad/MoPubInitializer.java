package ad;

import android.content.Context;

/**
 * Starts MoPub for an ad unit and then runs the given request. The MoPub stand-in needs no start,
 * so the request runs at once.
 */
public class MoPubInitializer {

    public static void initialize(Context context, String adUnitId, Runnable onInitialized) {
        Logger.debug("MoPubInitializer", "initialize " + adUnitId);
        onInitialized.run();
    }
}
