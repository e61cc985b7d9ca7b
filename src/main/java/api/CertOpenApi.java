/*
 * Declares the POST that asks the cert server to open a certificate, whose answer is parsed as a
 * CertOpenResponseData.
 */
package api;

import com.velrilio.certlibrary.network.CertOpenRequestData;
import com.velrilio.certlibrary.network.CertOpenResponseData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The cert server's open-certificate request. */
public interface CertOpenApi {
    @POST("Common/Cert/OpenCert")
    Call<CertOpenResponseData> openCert(@Body CertOpenRequestData data);
}
