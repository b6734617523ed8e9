package ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.configs.Configs;
import com.calldorado.ui.settings.data_models.Setting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the newest priority list of the SDK family's apps.
 */
public class PackageListStore {
    private final SharedPreferences prefs;

    public PackageListStore(Context context) {
        prefs = context.getSharedPreferences(Configs.PREFS, Context.MODE_PRIVATE);
    }

    public PackageUpdate getPackageUpdate() {
        try {
            String json = prefs.getString("package_update", null);
            return json == null ? null : PackageUpdate.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setPackageUpdate(PackageUpdate update) {
        prefs.edit().putString("package_update", update.json.toString()).apply();
    }

    /** The setting of the app on top of the list, or null without a list. */
    public Setting getTopSetting() {
        PackageUpdate update = getPackageUpdate();
        return update == null || update.getEntries().isEmpty() ? null : update.getEntries().get(0).getSetting();
    }
}
