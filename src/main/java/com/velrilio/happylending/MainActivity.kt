package com.velrilio.happylending

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.cert2.CertManager
import app.cert2.DialogClickListener
import app.cert3.CertCheckCallback
import app.cert3.CertSigner
import app.cert3.CertWebViewClient
import app.codec.Decoder
import app.ui.loading.LoadingDialogFragment
import app.x509.CertStructure
import asn1.Asn1InputStream
import asn1.Encoder
import bridge.CallPayload
import broadcast.LocalBroadcaster
import certdata.CertEntry
import com.velrilio.happylending.databinding.ActivityMainBinding
import dialog.DeferredAction
import org.json.JSONObject
import pem.PemBlock
import rsa.RsaKeyImpl
import java.security.MessageDigest
import java.security.Signature
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The app: a WebView on the start page. The page asks for the certificate jobs with
 * happylending://check?id=..&callback=.. and happylending://sign?id=..&text=..&callback=..,
 * and hears back as javascript:<callback>("<action>",<code>,"<message>").
 */
class MainActivity : AppCompatActivity() {
    lateinit var mViewBinding: ActivityMainBinding
    lateinit var mLoadingProgress: LoadingDialogFragment
    val mLoadingTag = "loading"
    lateinit var mCapitalCert: CertManager
    /**
     * Callback name of the latest check or sign request; each request overwrites it.
     */
    var mCallbackFunc = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val root = layoutInflater.inflate(R.layout.activity_main, null)
        mViewBinding = ActivityMainBinding(root, root.findViewById(R.id.web_view))
        setContentView(root)
        val webView = mViewBinding.webView
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = CertWebViewClient(this)

        // The manager is set up before loadUrl because page requests reach handleUrl, which reads
        // this lateinit field and would throw if it were still unset.
        mCapitalCert = CertManager(false, "Android", "SBLA")
        mCapitalCert.context = this
        mCapitalCert.certDir = filesDir
        mCapitalCert.fragmentManager = supportFragmentManager
        mCapitalCert.broadcaster = LocalBroadcaster(this)
        mCapitalCert.source = "SBLA"
        mLoadingProgress = LoadingDialogFragment()

        webView.loadUrl(getString(R.string.start_url))
    }

    fun sendCallback(action: String, code: Int, message: String?, callbackFunc: String) {
        // JSONObject.quote escapes and quotes each string, so a message cannot end the javascript
        // string early. For example, action "sign", code 0 and a null message give ("sign",0,"").
        val data = "(" + JSONObject.quote(action) + "," + code + "," + JSONObject.quote(message ?: "") + ")"
        runOnUiThread(DeferredAction(this, callbackFunc, CallPayload(data)))
    }

    /** Signs the text with the id's stored key and answers the page through CertSigner. */
    private fun signText(userId: String, text: String) {
        val signer = CertSigner(this)
        val entry = mCapitalCert.certCache[userId]
        // CertEntry starts with an empty key and an empty certificate, so a freshly cached entry
        // fails here just like a missing one.
        if (entry == null || entry.keyData.isEmpty() || entry.certData.isEmpty()) {
            signer.onSignError(userId, "查無憑證")
            return
        }
        try {
            // The key text is an encrypted PEM. After decrypt with KEY_PASSPHRASE, the PEM block's
            // data is the DER that RsaKeyImpl reads.
            val pem = Encoder(entry.keyData)
            pem.decrypt(CertManager.KEY_PASSPHRASE)
            val key = RsaKeyImpl(Asn1InputStream((pem.stream as PemBlock).data)).toPrivateKey()
            val signature = Signature.getInstance("SHA256withRSA")
            signature.initSign(key)
            // Kotlin's toByteArray defaults to UTF-8, so the signature covers the text's UTF-8
            // bytes.
            signature.update(text.toByteArray())
            val der = Decoder.decode(entry.certData)
            val tbs = CertStructure(der).tbsCertificate
            // No time zone is set on this format, so the signing time and the validity times come
            // out in the device's default zone.
            val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
            // The fingerprint is SHA-1 over the whole DER certificate, written as two upper-case
            // hex digits per byte; for example, bytes 0A FF give "0AFF".
            val finger = MessageDigest.getInstance("SHA-1").digest(der).joinToString("") { "%02X".format(it) }
            signer.signCert(
                userId, Base64.encodeToString(signature.sign(), Base64.NO_WRAP), format.format(Date()),
                entry.cn, mCapitalCert.getCertSerialNumber(userId), entry.certData,
                format.format(tbs.validityField.notBefore.date), format.format(tbs.validityField.notAfter.date),
                entry.certData, tbs.subjectField.format(0), finger
            )
        } catch (e: Exception) {
            // Any failure in decrypting, parsing or signing ends up here, and the exception
            // message passed on may be null.
            signer.onSignError(userId, e.message)
        }
    }

    data class AppCertData(val serialNo: String, val certCN: String, val jsText: String?, val jsTime: String?)

    companion object {
        /** True when the url is one of the page's requests, or a link the WebView cannot open. */
        @JvmStatic
        fun handleUrl(activity: MainActivity, url: String): Boolean {
            val uri = Uri.parse(url)
            // getQueryParameter throws on an opaque URI such as mailto:, so an opaque URI gives an
            // empty id, just as a missing id does.
            val id = if (uri.isHierarchical) uri.getQueryParameter("id") ?: "" else ""
            when {
                uri.scheme == "happylending" && uri.host == "check" -> {
                    activity.mCallbackFunc = uri.getQueryParameter("callback") ?: ""
                    activity.mCapitalCert.listener = CertCheckCallback(activity, id)
                    // The first check for an id caches a new empty entry, and later requests for
                    // that id reuse it.
                    val entry = activity.mCapitalCert.certCache.getOrPut(id) { CertEntry(id) }
                    activity.mCapitalCert.dispatchState(CertManager.CertStep.UNKNOWN, entry)
                }
                uri.scheme == "happylending" && uri.host == "sign" -> {
                    activity.mCallbackFunc = uri.getQueryParameter("callback") ?: ""
                    activity.mLoadingProgress.message = "憑證簽章中"
                    activity.mLoadingProgress.show(activity.supportFragmentManager, activity.mLoadingTag)
                    activity.signText(id, uri.getQueryParameter("text") ?: "")
                }
                uri.scheme == "http" || uri.scheme == "https" -> return false
                else -> {
                    // A link with any other scheme is not opened directly: an ACTION_VIEW intent
                    // is handed to the confirm button of a dialog.
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    AlertDialog.Builder(activity)
                        .setMessage(R.string.leave_app)
                        .setPositiveButton(R.string.confirm, DialogClickListener(intent, activity))
                        .setNegativeButton(R.string.cancel_cc, null)
                        .show()
                }
            }
            // Every case other than http and https counts as handled.
            return true
        }
    }
}
