/*
 * Turns a signing result into JSON and returns it to the page as a "Sign" callback with code 0, or
 * reports a failure with code 999. Both paths dismiss the shared loading dialog afterwards.
 */
package app.cert3

import com.velrilio.happylending.MainActivity
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class CertSigner(private val activity: MainActivity) {

    fun signCert(
        userId: String,
        jsText: String?,
        jsTime: String?,
        certCN: String,
        serialNo: String,
        strCert: String,
        startDate: String,
        endDate: String,
        jsCer: String?,
        subdn: String,
        finger: String
    ) {
        try {
            // Only serialNo, certCN, jsText and jsTime reach the JSON, and the other parameters
            // are not read.
            val jsObj = MainActivity.AppCertData(serialNo, certCN, jsText, jsTime)
            val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            val jsonAdapter = moshi.adapter(MainActivity.AppCertData::class.java)
            val json = jsonAdapter.toJson(jsObj)
            activity.sendCallback("Sign", 0, json, activity.mCallbackFunc)
        } catch (e: Exception) {
            activity.sendCallback("Sign", 999, "壓簽失敗", activity.mCallbackFunc)
        }

        activity.mLoadingProgress.dismissSafely()
    }

    /**
     * Forwards the message unchanged, even when it is null.
     */
    fun onSignError(userId: String, message: String?) {
        activity.sendCallback("Sign", 999, message, activity.mCallbackFunc)
        activity.mLoadingProgress.dismissSafely()
    }
}
