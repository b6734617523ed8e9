/*
 * Holds one ad event as six values fixed by the constructor; toString joins them into one
 * space-separated log line, in an order that differs from the constructor's parameter order.
 */
package ad;

/**
 * One ad event: which provider did what, for which ad unit and profile.
 */
public class AdEvent {
    private final String provider;
    private final String action;
    private final String extra;
    private final String detail;
    private final String adUnitId;
    private final int profileHash;

    public AdEvent(String provider, String action, String extra, String detail, String adUnitId, int profileHash) {
        this.provider = provider;
        this.action = action;
        this.extra = extra;
        this.detail = detail;
        this.adUnitId = adUnitId;
        this.profileHash = profileHash;
    }

    @Override
    public String toString() {
        // Extra and detail are added only when non-null, e.g. admob, loaded, u1, 42, null, "x"
        // gives "admob loaded u1 42 x".
        return provider + " " + action + " " + adUnitId + " " + profileHash + (extra != null ? " " + extra : "") + (detail != null ? " " + detail : "");
    }
}
