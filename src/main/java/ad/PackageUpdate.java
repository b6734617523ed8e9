package ad;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The priority list of the SDK family's apps, as of a timestamp; the first entry is on top.
 */
public class PackageUpdate {
    final JSONObject json;

    public static PackageUpdate fromJson(JSONObject json) {
        return json == null ? null : new PackageUpdate(json);
    }

    private PackageUpdate(JSONObject json) {
        this.json = json;
    }

    public Date getTimestamp() {
        return new Date(json.optLong("timestamp"));
    }

    public List<PackageEntry> getEntries() {
        List<PackageEntry> entries = new ArrayList<>();
        JSONArray array = json.optJSONArray("entries");
        for (int i = 0; array != null && i < array.length(); i++) {
            entries.add(new PackageEntry(array.optJSONObject(i)));
        }
        return entries;
    }
}
