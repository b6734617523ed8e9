package ad;

import com.calldorado.ui.settings.data_models.Setting;

import org.json.JSONObject;

/**
 * One app in the SDK family's priority list: its package, the name of its setting and the setting.
 */
public class PackageEntry {
    final JSONObject json;

    PackageEntry(JSONObject json) {
        this.json = json;
    }

    public String getPackageName() {
        return json.optString("packageName");
    }

    public String getSettingName() {
        return json.optString("settingName");
    }

    public Setting getSetting() {
        return Setting.fromJson(json.optString("setting", null));
    }
}
