/*
 * Holds the views of the loading progress layout: a LinearLayout root, its description text and
 * its progress bar. All three are passed in, so nothing is inflated or looked up here.
 */
package com.velrilio.happylending.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** View binding of layout_loading_progress: root, description and progress bar. */
public final class LayoutLoadingProgressBinding {
    public final LinearLayout root;
    public final TextView loadingDescription;
    public final ProgressBar loadingProgress;

    public LayoutLoadingProgressBinding(LinearLayout root, TextView loadingDescription, ProgressBar loadingProgress) {
        this.root = root;
        this.loadingDescription = loadingDescription;
        this.loadingProgress = loadingProgress;
    }
}
