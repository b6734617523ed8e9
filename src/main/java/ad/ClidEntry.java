package ad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app of the SDK family on this device: its id, client id, app id and when it was last heard.
 */
public class ClidEntry {
    private final String id;
    private final String clid;
    private final String apid;
    private long lastSeen;

    ClidEntry(JSONObject json) {
        id = json.optString("id");
        clid = json.optString("clid");
        apid = json.optString("apid");
        lastSeen = json.optLong("lastSeen");
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("clid", clid).put("apid", apid).put("lastSeen", lastSeen);
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getId() {
        return id;
    }

    public String getClid() {
        return clid;
    }

    public String getApid() {
        return apid;
    }
}
