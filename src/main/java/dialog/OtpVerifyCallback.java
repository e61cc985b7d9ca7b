/*
 * Handles the reply to an OTP verification request: it always hides the loading group first, then
 * either reports success and dismisses the dialog, or shows an error on the code field and
 * re-enables the input, cancel and verify controls that the click listener disabled.
 */
package dialog;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerifyCallback implements Callback<String> {
    public final Button cancelButton;
    public final TextInputEditText codeInput;
    public final TextInputLayout codeLayout;
    public final Group loadingGroup;
    public final OtpDialogFragment fragment;
    public final View verifyButton;

    public OtpVerifyCallback(OtpDialogFragment otpDialogFragment, Group group, TextInputLayout textInputLayout, TextInputEditText textInputEditText, Button button, View view) {
        this.fragment = otpDialogFragment;
        this.loadingGroup = group;
        this.codeLayout = textInputLayout;
        this.codeInput = textInputEditText;
        this.cancelButton = button;
        this.verifyButton = view;
    }

    @Override
    public void onResponse(Call<String> apiCall, Response<String> response) {
        this.loadingGroup.setVisibility(View.GONE);
        // A non-2xx status shows the connection error and reports the status code as text, for
        // example "500".
        if (response.isSuccessful()) {
            String body = response.body();
            // A null or empty success body counts as a connection failure and is reported as
            // "empty response data".
            if (body == null || body.isEmpty()) {
                this.codeLayout.setError("連線失敗，請再試一次");
                this.codeInput.setEnabled(true);
                this.cancelButton.setEnabled(true);
                this.verifyButton.setEnabled(true);
                this.fragment.resultListener.onOtpResult(false, "empty response data");
                return;
            } else if (body.split("\\|", 2)[0].equals("312")) {
                this.codeLayout.setError("驗證碼錯誤，請重新輸入");
                this.codeInput.setEnabled(true);
                this.cancelButton.setEnabled(true);
                this.verifyButton.setEnabled(true);
                return;
            } else {
                // Any other body is passed whole to the listener as a success.
                OtpDialogFragment.ResultListener resultListener = this.fragment.resultListener;
                if (resultListener != null) {
                    resultListener.onOtpResult(true, body);
                }
                this.fragment.dismiss();
                return;
            }
        } else {
            this.codeLayout.setError("連線失敗，請再試一次");
            this.codeInput.setEnabled(true);
            this.cancelButton.setEnabled(true);
            this.verifyButton.setEnabled(true);
            this.fragment.resultListener.onOtpResult(false, String.valueOf(response.code()));
        }
    }

    @Override
    public void onFailure(Call<String> apiCall, Throwable error) {
        // Transport failures take the same recovery path and report the throwable's message.
        this.loadingGroup.setVisibility(View.GONE);
        this.codeLayout.setError("連線失敗，請再試一次");
        this.codeInput.setEnabled(true);
        this.cancelButton.setEnabled(true);
        this.verifyButton.setEnabled(true);
        this.fragment.resultListener.onOtpResult(false, error.getMessage());
    }
}
