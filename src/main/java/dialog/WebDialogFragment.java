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

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.m_2;

import app.cert2.CertOtpCallback;

import java.util.Objects;

public class WebDialogFragment extends m_2 {
    public String url;
    public String dialogId;
    public String source;
    public CloseListener closeListener;

    public static boolean handleCloseUrl(WebDialogFragment fragment, String str) {
        Objects.requireNonNull(fragment);
        if (!str.contains("!!close!!")) {
            return false;
        }
        CloseListener closeListener2 = fragment.closeListener;
        if (closeListener2 != null) {
            ((CertOtpCallback) closeListener2).handleAction();
        }
        fragment.f0(false, false);
        return true;
    }

    @Override
    public void G(Bundle bundle) {
        super.G(bundle);
        Bundle bundle2 = this.s;
        if (bundle2 != null) {
            this.dialogId = bundle2.getString("id", "");
            this.url = this.s.getString("url", "");
            this.source = this.s.getString("source", "");
        }
    }

    @Override
    public void M() {
        this.P = true;
        Window window = this.q0.getWindow();
        window.setLayout(-1, -1);
        window.setDimAmount(0.5f);
    }

    @Override
    public View H(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(com.velrilio.happylending.R.layout.fragment_web_dialog_cert_lib, viewGroup, false);
        WebView webView = (WebView) inflate.findViewById(com.velrilio.happylending.R.id.web_view);
        ImageButton imageButton = (AppCompatImageButton) inflate.findViewById(com.velrilio.happylending.R.id.btn_close);
        final ProgressBar progressBar = (ProgressBar) inflate.findViewById(com.velrilio.happylending.R.id.loadingProgress);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(2);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                super.onPageFinished(webView, str);
                progressBar.setVisibility(8);
            }

            @Override
            public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
                super.onPageStarted(webView, str, bitmap);
                progressBar.setVisibility(0);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return WebDialogFragment.handleCloseUrl(WebDialogFragment.this, webResourceRequest.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                return WebDialogFragment.handleCloseUrl(WebDialogFragment.this, str);
            }
        });
        imageButton.setOnClickListener(new DismissClickListener(this));
        StringBuilder sb = new StringBuilder();
        sb.append("IDNO=");
        sb.append(this.dialogId);
        sb.append("&Source=");
        webView.post(new DeferredAction(this, webView, QueryBuilder.buildQuery(sb, this.source, "&ReturnWord=關閉視窗以繼續")));
        return inflate;
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void J() {
        super.J();
        this.closeListener = null;
    }

    public interface CloseListener {
    }
}
