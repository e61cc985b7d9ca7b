/*
 * Reports the outcome of a certificate check back to MainActivity through sendCallback under the
 * "Check" action. Success, cancel and tolerated errors use code 0, and other errors use 999.
 * setLoading shows or dismisses the activity's shared progress dialog. onError reads the cached
 * certificate for certKey and takes the CN from its subject. If the status is 2, 3 or 4 and both
 * the CN and the serial number are present, it reports completion instead of failure.
 */
package app.cert3

import androidx.appcompat.app.AlertDialog
import com.velrilio.happylending.MainActivity
import com.velrilio.happylending.R
import app.callback.CertCallback
import app.codec.Decoder
import app.x509.CertStructure

class CertCheckCallback(
    private val activity: MainActivity,
    private val certKey: String
) : CertCallback {

    override fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            activity.mLoadingProgress.message = "憑證處理中"
            activity.mLoadingProgress.show(activity.supportFragmentManager, activity.mLoadingTag)
        } else {
            activity.mLoadingProgress.dismissSafely()
        }
    }

    override fun onSuccess(userId: String) {
        activity.sendCallback("Check", 0, "完成憑證作業", activity.mCallbackFunc)
    }

    override fun onCancel(userId: String) {
        activity.sendCallback("Check", 0, "取消憑證展期", activity.mCallbackFunc)
    }

    override fun onError(userId: String, message: String?) {
        // The two listed messages produce neither a callback nor a dialog.
        if (message != "憑證未開通" && message != "憑證未申請") {
            var flag = true

            // CN taken from the subject of the stored certificate
            val record = activity.mCapitalCert.certCache[certKey]
            var cn: String
            if (record != null && !record.certData.isNullOrEmpty()) {
                val subject: String? = try {
                    CertStructure(Decoder.decode(record.certData)).tbsCertificate.subjectField.format(0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                // A failed parse gives a null subject and so an empty CN. A subject without "CN="
                // makes indexOf return -1, so the substring starts at index 2.
                cn = subject?.substring(subject.indexOf("CN=") + 3) ?: ""
                // For example, "CN=abc,O=x" becomes "abc,O=x" and then "abc".
                if (cn.contains(",")) {
                    cn = cn.substring(0, cn.indexOf(","))
                }
            } else {
                cn = ""
            }

            val serialNumber: String = activity.mCapitalCert.getCertSerialNumber(certKey)

            // getCertStatus is called again for each compared value, up to three times.
            if (activity.mCapitalCert.getCertStatus(certKey) == 2 ||
                activity.mCapitalCert.getCertStatus(certKey) == 3 ||
                activity.mCapitalCert.getCertStatus(certKey) == 4
            ) {
                if (!(cn.isNullOrEmpty() || serialNumber.isNullOrEmpty())) {
                    flag = false
                }
                
                if (!flag) {
                    activity.sendCallback("Check", 0, "完成憑證作業(憑證主機異常:$message)", activity.mCallbackFunc)
                    return
                }
            }
            
            // The 999 callback is sent before the dialog. The dialog is shown only while the
            // activity is not finishing, and show is posted to the UI thread.
            activity.sendCallback("Check", 999, message, activity.mCallbackFunc)
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.hint)
            builder.setMessage(message)
            builder.setPositiveButton(R.string.confirm) { _, _ -> }
            if (!activity.isFinishing) {
                activity.runOnUiThread { builder.show() }
            }
        }
    }
}
