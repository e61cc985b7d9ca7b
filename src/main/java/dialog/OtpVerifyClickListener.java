/*
 * Starts OTP verification when the verify button is tapped: after checking that a code was
 * entered, it shows the loading group, disables the input, cancel and verify controls, stores the
 * trimmed code in the fragment's requestData, and enqueues CertApi.verifyOtp on a Retrofit
 * instance built for the fragment's url. The OtpVerifyCallback it passes receives the same views
 * and re-enables them when the reply arrives.
 */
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
        Objects.requireNonNull(fragment);
        // A null or whitespace-only entry only shows the prompt error; nothing is disabled and no
        // request is sent.
        if (codeInput.getText() == null || codeInput.getText().toString().trim().isEmpty()) {
            codeLayout.setError("請輸入驗證碼");
            return;
        }
        loadingGroup.setVisibility(View.VISIBLE);
        codeInput.setEnabled(false);
        cancelButton.setEnabled(false);
        view.setEnabled(false);
        fragment.requestData.validCode = codeInput.getText().toString().trim();
        // The fragment's client is created once and kept, and each tap derives a copy with
        // 30-second timeouts from it through newBuilder.
        if (fragment.httpClient == null) {
            fragment.httpClient = new OkHttpClient(new OkHttpClient.Builder());
        }
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(fragment.url);
        // Retrofit picks the first converter that accepts a type, so String bodies go through
        // scalars and other types through Moshi.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(MoshiConverterFactory.create());
        OkHttpClient.Builder clientBuilder = fragment.httpClient.newBuilder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        retrofitBuilder.client(new OkHttpClient(clientBuilder));
        retrofitBuilder.build().create(CertApi.class).verifyOtp(fragment.requestData).enqueue(new OtpVerifyCallback(fragment, loadingGroup, codeLayout, codeInput, cancelButton, view));
    }
}
