package dialog;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import api.CertApi;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class OtpVerifyClickListener implements View.OnClickListener {
    public final Button cancelButton;
    public final TextInputEditText codeInput;
    public final TextInputLayout codeLayout;
    public final Group loadingGroup;
    public final OtpDialogFragment fragment;

    public OtpVerifyClickListener(OtpDialogFragment otpDialogFragment, TextInputEditText textInputEditText, TextInputLayout textInputLayout, Group group, Button button) {
        this.fragment = otpDialogFragment;
        this.codeInput = textInputEditText;
        this.codeLayout = textInputLayout;
        this.loadingGroup = group;
        this.cancelButton = button;
    }

    @Override
    public final void onClick(View view) {
        OtpDialogFragment otpDialogFragment = this.fragment;
        TextInputEditText textInputEditText = this.codeInput;
        TextInputLayout textInputLayout = this.codeLayout;
        Group group = this.loadingGroup;
        Button button = this.cancelButton;
        int i = OtpDialogFragment.DEFAULT_MODE;
        Objects.requireNonNull(otpDialogFragment);
        if (textInputEditText.getText() == null || textInputEditText.getText().toString().trim().isEmpty()) {
            textInputLayout.setError("請輸入驗證碼");
            return;
        }
        group.setVisibility(0);
        textInputEditText.setEnabled(false);
        button.setEnabled(false);
        view.setEnabled(false);
        otpDialogFragment.requestData.validCode = textInputEditText.getText().toString().trim();
        if (otpDialogFragment.httpClient == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            otpDialogFragment.httpClient = new OkHttpClient(httpClientBuilder);
        }
        String baseUrl = otpDialogFragment.url;
        OkHttpClient httpClient = otpDialogFragment.httpClient;
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        ScalarsConverterFactory requestInterceptor = ScalarsConverterFactory.create();
        retrofitBuilder.addConverterFactory(requestInterceptor);
        MoshiConverterFactory authInterceptor = MoshiConverterFactory.create();
        retrofitBuilder.addConverterFactory(authInterceptor);
        OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, timeUnit);
        clientBuilder.readTimeout(30L, timeUnit);
        retrofitBuilder.client(new OkHttpClient(clientBuilder));
        retrofitBuilder.build().create(CertApi.class).verifyOtp(otpDialogFragment.requestData).enqueue(new OtpVerifyCallback(otpDialogFragment, group, textInputLayout, textInputEditText, button, view));
    }
}
