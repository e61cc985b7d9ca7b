package androidx.appcompat.widget;

import android.view.View;
import android.webkit.WebView;

/** View binding of activity_main: root and its web view. */
public final class m_2 {
    public final View b;
    public final WebView c;

    public m_2(View root, WebView webView) {
        this.b = root;
        this.c = webView;
    }
}
