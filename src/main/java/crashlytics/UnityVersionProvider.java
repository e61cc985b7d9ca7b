/*
 * Looks up the Unity version string from a string resource found by name and caches it in static
 * fields shared by every instance, which later calls return without another lookup.
 */
package crashlytics;

import android.content.Context;
import android.util.Log;

import common.ResourceUtils;

public class UnityVersionProvider implements UnityVersionSource {

    public static String unityVersion;
    public static boolean unityVersionResolved;

    public final Context context;

    public UnityVersionProvider(Context context) {
        this.context = context;
    }

    @Override
    public String getUnityVersion() {
        String version;
        // Locking on the class guards the static cache across all instances.
        synchronized (UnityVersionProvider.class) {
            if (unityVersionResolved) {
                version = unityVersion;
            } else {
                int unityEditorStringResId =
                        ResourceUtils.getResourceId(
                                context,
                                "com.google.firebase.crashlytics.unity_version",
                                "string");
                // A zero id means the resource is absent: nothing is cached and
                // unityVersionResolved stays false, so the next call looks it up again and this
                // call returns whatever unityVersion currently holds.
                if (unityEditorStringResId != 0) {
                    unityVersion = context.getResources().getString(unityEditorStringResId);
                    unityVersionResolved = true;
                    String message = "Unity Editor version is: " + unityVersion;
                    if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                        Log.v("FirebaseCrashlytics", message, null);
                    }
                }
                version = unityVersion;
            }
        }
        return version;
    }
}
