package dialog;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import http.HttpClient;
import api.CertApi;
import auth.AuthInterceptor;
import requests.RequestInterceptor;

import retrofit2.p_2;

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
            HttpClient.HttpClientBuilder httpClientBuilder = new HttpClient.HttpClientBuilder();
            otpDialogFragment.httpClient = new HttpClient(httpClientBuilder);
        }
        String baseUrl = otpDialogFragment.url;
        HttpClient httpClient = otpDialogFragment.httpClient;
        p_2.b_2 retrofitBuilder = new p_2.b_2();
        retrofitBuilder.a(baseUrl);
        RequestInterceptor requestInterceptor = new RequestInterceptor();
        retrofitBuilder.d.add(requestInterceptor);
        AuthInterceptor authInterceptor = AuthInterceptor.create();
        retrofitBuilder.d.add(authInterceptor);
        HttpClient.HttpClientBuilder clientBuilder = httpClient.newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, timeUnit);
        clientBuilder.readTimeout(30L, timeUnit);
        retrofitBuilder.c(new HttpClient(clientBuilder));
        retrofitBuilder.b().b(CertApi.class).verifyOtp(otpDialogFragment.requestData).enqueue(new OtpVerifyCallback(otpDialogFragment, group, textInputLayout, textInputEditText, button, view));
    }
}
