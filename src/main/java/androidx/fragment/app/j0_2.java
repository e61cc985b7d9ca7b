package androidx.fragment.app;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** View binding of layout_loading_progress: root, description and progress bar. */
public final class j0_2 {
    public final LinearLayout b;
    public final TextView c_4;
    public final ProgressBar d;

    public j0_2(LinearLayout root, TextView description, ProgressBar progress) {
        this.b = root;
        this.c_4 = description;
        this.d = progress;
    }
}
