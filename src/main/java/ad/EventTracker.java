package ad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the taps on the after-call cards, per card type, in the SharedPreferences file
 * "cdo_card_clicks".
 */
public final class EventTracker {
    private final SharedPreferences prefs;

    private EventTracker(Context context) {
        prefs = context.getSharedPreferences("cdo_card_clicks", Context.MODE_PRIVATE);
    }

    public static EventTracker getInstance(Context context) {
        return new EventTracker(context);
    }

    public void trackCardClick(int cardType) {
        String key = String.valueOf(cardType);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
