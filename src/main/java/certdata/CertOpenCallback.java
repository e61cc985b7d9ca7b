/*
 * Handles the answer to the open-certificate request for one CertEntry. A successful HTTP reply
 * whose body code is "0" sets the entry's status to 2 (usable) and reports success, and every
 * other outcome reports an error to the manager's listener.
 */
package certdata;

import app.cert2.CertManager;
import com.velrilio.certlibrary.network.CertOpenResponseData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Answer of the open-certificate request: "0" makes the certificate usable. */
public final class CertOpenCallback implements Callback<CertOpenResponseData> {
    public final CertManager manager;
    public final CertEntry entry;

    public CertOpenCallback(CertManager manager, CertEntry entry) {
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void onResponse(Call<CertOpenResponseData> call, Response<CertOpenResponseData> response) {
        CertOpenResponseData body = response.body();
        // An HTTP error, a missing body or any code other than "0" falls through to the error path
        // below.
        if (response.isSuccessful() && body != null && "0".equals(body.code)) {
            entry.status = 2;
            manager.listener.onSuccess(entry.id);
            return;
        }
        manager.sendInfo("Cert.OpenCert.onResponse", "http code: " + response.code());
        // The server's message is used when the body has one; otherwise a fixed text is sent.
        String message = body != null && body.message != null ? body.message : "憑證開通失敗";
        manager.listener.onError(entry.id, message);
    }

    @Override
    public void onFailure(Call<CertOpenResponseData> call, Throwable t) {
        manager.sendInfo("Cert.OpenCert.onFailure", String.valueOf(t.getMessage()));
        manager.listener.onError(entry.id, "憑證開通連線失敗");
    }
}
