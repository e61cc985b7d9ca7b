package model;

/** Settings as read from the server: their version and how long they stay fresh. */
public final class SettingsModel {
    public final int settingsVersion;
    public final int cacheDuration;
    public final long expiresAtMillis;

    public SettingsModel(int settingsVersion, int cacheDuration, long expiresAtMillis) {
        this.settingsVersion = settingsVersion;
        this.cacheDuration = cacheDuration;
        this.expiresAtMillis = expiresAtMillis;
    }
}
