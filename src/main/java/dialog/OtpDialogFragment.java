/*
 * Shows a dialog where the user enters a one-time code: onCreate reads requestData and url from
 * the arguments, and onCreateView inflates the layout and hands the input, error layout, loading
 * group and cancel button to OtpVerifyClickListener, which sends the request. The public
 * httpClient, resultListener and cancelListener fields are not assigned in this class; the click
 * listener creates httpClient when it is null, and the verify callback and close handler read the
 * two listeners.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.DialogFragment;

import okhttp3.OkHttpClient;

import com.velrilio.certlibrary.network.CertRequestData;
import com.velrilio.happylending.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class OtpDialogFragment extends DialogFragment {
    public String url;
    public OkHttpClient httpClient;
    public CertRequestData requestData;
    public ResultListener resultListener;
    public CancelListener cancelListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // Without arguments, requestData and url stay null; a missing url key yields an empty
        // string instead.
        if (arguments != null) {
            this.requestData = arguments.getParcelable("requestData");
            this.url = arguments.getString("url", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Full width, height fitted to the content, with the background behind dimmed to half.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_otp_dialog_cert_lib, viewGroup, false);
        Button verifyButton = view.findViewById(R.id.otp_verify_button);
        Button cancelButton = view.findViewById(R.id.otp_cancel_button);
        TextInputEditText codeInput = view.findViewById(R.id.otp_text_input);
        TextInputLayout codeLayout = view.findViewById(R.id.otp_input_layout);
        Group loadingGroup = view.findViewById(R.id.loading_group);
        verifyButton.setOnClickListener(new OtpVerifyClickListener(this, codeInput, codeLayout, loadingGroup, cancelButton));
        cancelButton.setOnClickListener(new DismissClickListener(this));
        return view;
    }

    public interface CancelListener {
        void handleAction();
    }

    public interface ResultListener {
        /**
         * isSuccess false comes with a reason string, true with the server's whole response body.
         */
        void onOtpResult(boolean isSuccess, String result);
    }
}
