package ad;

import com.calldorado.ad.AdResultSet;

/**
 * Notified when ad loading has finished.
 */
public interface AdLoadListener {

    /**
     * Receives the results once ad loading has finished.
     */
    void onAdLoadingFinished(AdResultSet results);

}
