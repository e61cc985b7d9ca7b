// Stand-in for androidx.fragment's DialogFragment (an AAR-only library): the platform
// android.app.DialogFragment, shown through the FragmentManager stand-in.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {
    public void show(FragmentManager manager, String tag) {
        super.show(manager.platform, tag);
    }
}
