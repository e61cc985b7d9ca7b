/*
 * Routes each URL the WebView is about to load through MainActivity.handleUrl. Returning true
 * tells the WebView to skip loading it.
 */
package app.cert3

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.velrilio.happylending.MainActivity

class CertWebViewClient(private val activity: MainActivity) : WebViewClient() {
    override fun shouldOverrideUrlLoading(webView: WebView?, url: String?): Boolean {
        // A null URL is never handed on, so the WebView loads it normally.
        if (url != null) {
            return MainActivity.handleUrl(activity, url)
        }
        return false
    }

    override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
        // In this overload a missing request or URL is passed on as an empty string rather than
        // skipped.
        return MainActivity.handleUrl(activity, webResourceRequest?.url?.toString() ?: "")
    }
}
