package ad;

import org.json.JSONObject;

/**
 * What a peer app of the SDK family sends: its priority list and its registry.
 */
public class PackageResponse {
    private final PackageUpdate packageUpdate;
    private final ClidRegistry clidRegistry;

    private PackageResponse(JSONObject json) {
        packageUpdate = PackageUpdate.fromJson(json.optJSONObject("packageUpdate"));
        clidRegistry = ClidRegistry.fromJson(json.optJSONObject("clidRegistry"));
    }

    public static PackageResponse fromJson(JSONObject json) {
        return new PackageResponse(json);
    }

    public PackageUpdate getPackageUpdate() {
        return packageUpdate;
    }

    public ClidRegistry getClidRegistry() {
        return clidRegistry;
    }
}
