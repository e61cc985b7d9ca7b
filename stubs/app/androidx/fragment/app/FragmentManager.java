// Stand-in for androidx.fragment's FragmentManager (an AAR-only library): hands on to the
// activity's android.app.FragmentManager.
package androidx.fragment.app;

import android.app.FragmentTransaction;

public class FragmentManager {
    public final android.app.FragmentManager platform;

    public FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return platform.beginTransaction();
    }

    public boolean isStateSaved() {
        return platform.isStateSaved();
    }
}
