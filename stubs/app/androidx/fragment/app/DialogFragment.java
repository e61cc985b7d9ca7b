// Stand-in for androidx.fragment's DialogFragment (an AAR-only library): the platform
// android.app.DialogFragment, shown through the FragmentManager stand-in. Its dialog has no title
// area, and as in androidx it stays reachable after a dismiss until the fragment's view is destroyed.
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

public class DialogFragment extends android.app.DialogFragment {
    private Dialog dialog;

    public void show(FragmentManager manager, String tag) {
        super.show(manager.platform, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dialog = null;
    }
}
