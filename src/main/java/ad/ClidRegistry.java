/*
 * Reads and writes the registry as JSON with a timestamp and an entries array, and finds an entry
 * by client id.
 */
package ad;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The apps of the SDK family on this device, by client id, as of a timestamp.
 */
public class ClidRegistry {
    private final Date timestamp;
    private final List<ClidEntry> entries = new ArrayList<>();

    public static ClidRegistry fromJson(JSONObject json) {
        return json == null ? null : new ClidRegistry(json);
    }

    private ClidRegistry(JSONObject json) {
        // A missing timestamp reads as 0, the epoch; a missing entries array leaves the list
        // empty.
        timestamp = new Date(json.optLong("timestamp"));
        JSONArray array = json.optJSONArray("entries");
        for (int i = 0; array != null && i < array.length(); i++) {
            entries.add(new ClidEntry(array.optJSONObject(i)));
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (ClidEntry entry : entries) {
            array.put(entry.toJson());
        }
        return new JSONObject().put("timestamp", timestamp.getTime()).put("entries", array);
    }

    /**
     * Linear scan that returns the first match; a null clid matches nothing and gives null.
     */
    public ClidEntry findEntry(String clid) {
        for (ClidEntry entry : entries) {
            if (entry.getClid().equals(clid)) {
                return entry;
            }
        }
        return null;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * Returns the live list, so changes to it or to an entry's lastSeen show up in the next
     * toJson.
     */
    public List<ClidEntry> getEntries() {
        return entries;
    }
}
