package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.m_2;

import http.HttpClient;

import com.velrilio.certlibrary.network.CertRequestData;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class OtpDialogFragment extends m_2 {
    public static final int DEFAULT_MODE = 0;
    public String url;
    public HttpClient httpClient;
    public CertRequestData requestData;
    public ResultListener resultListener;
    public CancelListener cancelListener;

    @Override
    public void G(Bundle bundle) {
        super.G(bundle);
        Bundle bundle2 = this.s;
        if (bundle2 != null) {
            this.requestData = (CertRequestData) bundle2.getParcelable("requestData");
            this.url = this.s.getString("url", "");
        }
    }

    @Override
    public void M() {
        this.P = true;
        Window window = this.q0.getWindow();
        window.setLayout(-1, -2);
        window.setDimAmount(0.5f);
    }

    @Override
    public View H(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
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
    }

    public interface ResultListener {
    }
}
