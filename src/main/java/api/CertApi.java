package api;

import com.velrilio.certlibrary.network.CertRequestData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The cert server: certificate status and OTP verification; both answer "|"-separated text. */
public interface CertApi {
    @POST("Cert/QueryInfo")
    Call<String> queryInfo(@Body CertRequestData data);

    @POST("Cert/VerifyOtp")
    Call<String> verifyOtp(@Body CertRequestData data);
}
