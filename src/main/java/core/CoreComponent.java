package core;

import org.json.JSONException;
import org.json.JSONObject;

import model.SettingsModel;

/**
 * The current-time source, and the settings builder for every settings_version but 3: the
 * defaults, whatever else the JSON holds.
 */
public class CoreComponent {
    public final int kind;

    public CoreComponent(int kind) {
        this.kind = kind;
    }

    public long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    public SettingsModel buildFromJson(CoreComponent timeProvider, JSONObject json) throws JSONException {
        int version = json.getInt("settings_version");
        return new SettingsModel(version, 3600, timeProvider.getCurrentTimeMillis() + 3600 * 1000L);
    }
}
