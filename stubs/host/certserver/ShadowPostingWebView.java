// Robolectric shadow of the platform WebView, standing in for the device's web renderer: as
// ShadowWebView, and keeps the url and the bytes that the app hands to postUrl, which AppHost
// sends to the server as the renderer would.
package certserver;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    public String postedUrl;
    public byte[] postedData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        postedUrl = url;
        postedData = postData;
    }
}
