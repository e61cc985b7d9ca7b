/*
 * Shows a full-screen dialog with a WebView: onCreate reads id, url and source from the arguments,
 * and onCreateView enables JavaScript and zoom, turns caching off, toggles a progress bar around
 * page loads and posts a form body to url. Any navigation whose URL contains the marker
 * "!!close!!" closes the dialog through handleCloseUrl, just as the close button does through
 * DismissClickListener; each route calls closeListener first if it is set. onDetach clears
 * closeListener, so a close after detach only dismisses.
 */
package dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import com.velrilio.happylending.R;

import java.util.Objects;

public class WebDialogFragment extends DialogFragment {
    public String url;
    public String dialogId;
    public String source;
    public CloseListener closeListener;

    /**
     * Returns true when the marker is present, which tells the WebView not to load that URL; other
     * URLs return false and load normally.
     */
    public static boolean handleCloseUrl(WebDialogFragment fragment, String url) {
        Objects.requireNonNull(fragment);
        if (!url.contains("!!close!!")) {
            return false;
        }
        CloseListener closeListener = fragment.closeListener;
        if (closeListener != null) {
            closeListener.handleAction();
        }
        fragment.dismiss();
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing keys become empty strings; without arguments all three fields stay null.
            this.dialogId = arguments.getString("id", "");
            this.url = arguments.getString("url", "");
            this.source = arguments.getString("source", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Unlike the OTP dialog, the height here also fills the window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setDimAmount(0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_web_dialog_cert_lib, viewGroup, false);
        WebView webView = view.findViewById(R.id.web_view);
        ImageButton closeButton = view.findViewById(R.id.btn_close);
        final ProgressBar progressBar = view.findViewById(R.id.loadingProgress);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(false);
        // LOAD_NO_CACHE makes every load go to the network rather than the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
                progressBar.setVisibility(View.VISIBLE);
            }

            // Both overloads route through handleCloseUrl, since the WebView calls the request
            // form on newer Android versions and the string form on older ones.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return WebDialogFragment.handleCloseUrl(WebDialogFragment.this, webResourceRequest.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return WebDialogFragment.handleCloseUrl(WebDialogFragment.this, url);
            }
        });
        closeButton.setOnClickListener(new DismissClickListener(this));
        StringBuilder sb = new StringBuilder();
        sb.append("IDNO=");
        sb.append(this.dialogId);
        sb.append("&Source=");
        // With dialogId "A1" and source "app", the posted body is
        // "IDNO=A1&Source=app&ReturnWord=關閉視窗以繼續"; posting to the view's message queue runs the
        // load later rather than during view creation.
        webView.post(new DeferredAction(this, webView, QueryBuilder.buildQuery(sb, this.source, "&ReturnWord=關閉視窗以繼續")));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.closeListener = null;
    }

    public interface CloseListener {
        void handleAction();
    }
}
