package com.velrilio.happylending.databinding;

import android.view.View;
import android.webkit.WebView;

/** View binding of activity_main: root and its web view. */
public final class ActivityMainBinding {
    public final View root;
    public final WebView webView;

    public ActivityMainBinding(View root, WebView webView) {
        this.root = root;
        this.webView = webView;
    }
}
