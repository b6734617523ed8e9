/*
 * Joins the event names of up to 100 stored stats into one string, each preceded by a space, so
 * tests can search it with contains.
 */
package ad;

import android.content.Context;

import com.calldorado.stats.StatEvent;
import com.calldorado.stats.StatsDatabase;

/** The names of the stats stored in stats.db. */
final class StatsNames {

    static String stored(Context context) {
        StringBuilder names = new StringBuilder();
        for (StatEvent event : StatsDatabase.getInstance(context).getEvents(100)) {
            names.append(' ').append(event.getEvent());
        }
        return names.toString();
    }
}
