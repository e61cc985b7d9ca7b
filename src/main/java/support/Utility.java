/*
 * Builds a SettingsModel from settings JSON: settings_version must be present or getInt throws
 * JSONException, and cache_duration in seconds defaults to 3600.
 */
package support;

import org.json.JSONException;
import org.json.JSONObject;

import core.CoreComponent;
import model.SettingsModel;

/** The settings builder for settings_version 3, which reads cache_duration (seconds). */
public final class Utility extends CoreComponent {
    public Utility(int kind) {
        super(kind);
    }

    @Override
    public SettingsModel buildFromJson(CoreComponent timeProvider, JSONObject json) throws JSONException {
        // Expiry is now plus the duration in milliseconds; 1000L keeps the product long, so 3600
        // gives now + 3,600,000.
        int cacheDuration = json.optInt("cache_duration", 3600);
        return new SettingsModel(json.getInt("settings_version"), cacheDuration,
                timeProvider.getCurrentTimeMillis() + cacheDuration * 1000L);
    }
}
