package crashlytics;

/** Tells the Unity version the app was built with, or null. */
public interface UnityVersionSource {
    String getUnityVersion();
}
