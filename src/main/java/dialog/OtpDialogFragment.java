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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class OtpDialogFragment extends DialogFragment {
    public static final int DEFAULT_MODE = 0;
    public String url;
    public OkHttpClient httpClient;
    public CertRequestData requestData;
    public ResultListener resultListener;
    public CancelListener cancelListener;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            this.requestData = (CertRequestData) bundle2.getParcelable("requestData");
            this.url = getArguments().getString("url", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setLayout(-1, -2);
        window.setDimAmount(0.5f);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(com.velrilio.happylending.R.layout.fragment_otp_dialog_cert_lib, viewGroup, false);
        Button button = (Button) inflate.findViewById(com.velrilio.happylending.R.id.otp_verify_button);
        Button button2 = (Button) inflate.findViewById(com.velrilio.happylending.R.id.otp_cancel_button);
        TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(com.velrilio.happylending.R.id.otp_text_input);
        TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(com.velrilio.happylending.R.id.otp_input_layout);
        Group group = (Group) inflate.findViewById(com.velrilio.happylending.R.id.loading_group);
        button.setOnClickListener(new OtpVerifyClickListener(this, textInputEditText, textInputLayout, group, button2));
        button2.setOnClickListener(new DismissClickListener(this));
        return inflate;
    }

    public interface CancelListener {
        void handleAction();
    }

    public interface ResultListener {
        void onOtpResult(boolean isSuccess, String result);
    }
}
