/*
 * Drives the one-time-code step of a certificate request, choosing its behaviour from kind. With
 * kind 0, handleAction builds a signing request for the entry, packs it with the manager's
 * identifiers into request data and shows a non-cancelable OTP dialog. That dialog receives two
 * fresh instances sharing the same manager and entry, kind 1 as result listener and kind 2 as
 * cancel listener. Any kind other than 0 makes handleAction report a cancellation error.
 * onOtpResult parses the server reply and, on status 0, saves the certificate and advances the
 * manager to the info query.
 */
package app.cert2;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import certdata.CertEntry;
import dialog.OtpDialogFragment;
import dialog.WebDialogFragment;

import com.velrilio.certlibrary.network.CertRequestData;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public final class CertOtpCallback implements WebDialogFragment.CloseListener, OtpDialogFragment.ResultListener,
        OtpDialogFragment.CancelListener {

    /**
     * 0 opens the OTP dialog from handleAction. 1 and 2 mark the instances handed to that dialog
     * as its result and cancel listeners.
     */
    public final int kind;

    public final CertManager manager;
    public final CertEntry entry;

    public CertOtpCallback(CertManager manager, CertEntry entry, int kind) {
        this.kind = kind;
        this.manager = manager;
        this.entry = entry;
    }

    @Override
    public void handleAction() {
        switch (kind) {
            case 0: {
                FragmentManager fragmentManager = manager.fragmentManager;
                // With no fragment manager, or when its state is saved, nothing is shown and the listener
                // is not called.
                if (fragmentManager == null || fragmentManager.isStateSaved()) {
                    return;
                }
                // The distinguished name holds only the common name, e.g. cn "ABC" gives "CN=ABC".
                String dn = "CN=" + entry.cn;
                String encodeDN;
                try {
                    // The request is generated from the entry's key data with the manager's fixed
                    // passphrase and this name, then URL-encoded as UTF-8 so it can travel as a
                    // form value.
                    encodeDN = URLEncoder.encode(
                            manager.csrGenerator.generateCsr(entry.keyData, CertManager.KEY_PASSPHRASE, dn, 4, 0),
                            StandardCharsets.UTF_8.name()
                    );
                } catch (UnsupportedEncodingException e) {
                    manager.listener.onError(entry.id, "產生憑證請求檔案失敗 編碼失敗");
                    // After reporting the error the flow still goes on and shows the dialog,
                    // sending an empty csr.
                    encodeDN = "";
                }
                CertRequestData data = new CertRequestData();
                data.id = entry.id;
                data.cn = entry.cn;
                data.serial = entry.serial;
                data.status = "APPLY";
                data.csr = encodeDN;
                data.uuid = manager.uuid;
                data.platform = manager.platform;
                data.appCode = manager.appCode;
                data.source = manager.source;
                // A system property can replace the default endpoint, but test mode overrides
                // both.
                String url = System.getProperty("cert.service.url", "https://service.example");
                if (manager.testMode) url = "https://dev.service.example";
                OtpDialogFragment f = new OtpDialogFragment();
                Bundle args = new Bundle();
                args.putParcelable("requestData", data);
                args.putString("url", url);
                f.setArguments(args);
                // Back press and outside taps cannot dismiss the dialog, so it ends through its
                // own result or cancel path.
                f.setCancelable(false);
                f.httpClient = manager.httpClient;
                f.resultListener = new CertOtpCallback(manager, entry, 1);
                f.cancelListener = new CertOtpCallback(manager, entry, 2);
                f.show(manager.fragmentManager, "otp");
                break;
            }
            default: {
                manager.listener.onError(entry.id, "使用者取消驗證碼輸入");
                break;
            }
        }
    }

    /**
     * 處理驗證碼結果，成功時寫入憑證檔案
     */
    @Override
    public void onOtpResult(boolean isSuccess, String result) {
        Objects.requireNonNull(manager);
        if (isSuccess) {
            // parts is split on every "|", so "0|ABC|x" gives ["0","ABC","x"] and the certificate
            // is "ABC".
            String[] parts = result.split("\\|");
            // The status is the field before the first "|".
            String status = result.split("\\|", 2)[0];
            if (status.equals("310")) {
                manager.sendInfo("Cert.OtpCallback", result);
                manager.listener.onError(entry.id, "驗證碼輸入錯誤達三次，請重新申請");
            } else if (status.equals("311")) {
                manager.sendInfo("Cert.OtpCallback", result);
                manager.listener.onError(entry.id, "驗證碼逾期未完成確認，請重新申請");
            } else if (status.equals("507")) {
                manager.sendInfo("Cert.OtpCallback", result);
                manager.listener.onError(entry.id, "查無驗證碼發送紀錄，請重新申請");
            } else if (parts.length < 2 || !parts[0].equals("0")) {
                manager.sendInfo("Cert.OtpCallback", result);
                manager.listener.onError(entry.id, "產生憑證請求檔案失敗");
            } else {
                entry.certData = parts[1].trim();
                try {
                    File path = new File(manager.certDir, manager.certFolder);
                    // The file is certDir/certFolder/<fileName>.cert.
                    String filepath = String.format("%s%s%s.cert", path, File.separator, entry.fileName);
                    FileWriter fw = new FileWriter(filepath);
                    // The first line is the common name with the id removed, e.g. cn "ABC123" and
                    // id "123" give "ABC", followed by the certificate text.
                    fw.write(entry.cn.replace(entry.id, "") + "\n" + entry.certData);
                    fw.close();
                } catch (IOException e) {
                    manager.sendInfo("Cert.OtpCallback", e.getMessage());
                    manager.listener.onError(entry.id, "產生憑證請求檔案失敗");
                }
                // This sits outside the try, so the state advances even when writing the file
                // failed.
                manager.dispatchState(CertManager.CertStep.QUERY_INFO, entry);
            }
        } else {
            // A failed result is only logged; the listener is not told.
            manager.sendInfo("Cert.OtpCallback", result);
        }
    }
}
