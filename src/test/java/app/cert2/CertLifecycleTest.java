/*
 * End-to-end Robolectric tests of the certificate flows driven by deep links. Each test starts its
 * own CertServer, opens links through AppHost, presses dialog buttons, enters the SMS codes the
 * server records, and waits for the javascript callback the page receives. Callbacks carry an
 * action, a status (0 on success, 999 in each failure asserted) and a message. Stored keys and
 * certificates live under Cert/ in the activity's files directory, named by id.
 */
package app.cert2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.velrilio.happylending.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import broadcast.LocalBroadcaster;
import certserver.AppHost;
import certserver.CertServer;
import certserver.ShadowPostingWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostingWebView.class)
public class CertLifecycleTest {
    private static final String ID = "A123456789";
    private CertServer server;
    private AppHost host;

    /**
     * A fresh server and host per test, so account flags such as expiring or reset never carry
     * over.
     */
    @Before
    public void start() throws Exception {
        server = new CertServer();
        server.start();
        host = new AppHost();
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    private void check(String callback) {
        host.open("happylending://check?id=" + ID + "&callback=" + callback);
    }

    private String read(String extension) throws Exception {
        return new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "Cert/" + ID + extension).toPath()));
    }

    /**
     * Returns a code sure to differ from the one sent: 000000, or 111111 when 000000 is the sent
     * code.
     */
    private String wrongCode() {
        return "000000".equals(server.sms.get(ID)) ? "111111" : "000000";
    }

    /**
     * Reads the text of the layout's last child, which these tests treat as the shown error
     * message.
     */
    private String error(View otp) {
        TextInputLayout layout = otp.findViewById(R.id.otp_input_layout);
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    /**
     * Runs a full first application for id and expects the status-0 completion callback; the page
     * is captured first so callbackAfter waits for a newer one.
     */
    private void apply(String id) throws Exception {
        host.open("happylending://check?id=" + id + "&callback=on" + id);
        host.press(DialogInterface.BUTTON_POSITIVE);
        host.reissue(true);
        String before = host.page();
        host.enterOtp(server.sms.get(id));
        assertEquals("javascript:on" + id + "(\"Check\",0,\"完成憑證作業\")", host.callbackAfter(before));
    }

    /**
     * Waits until a dialog other than previous is showing, so the test never presses buttons on
     * the old one.
     */
    private AlertDialog dialogAfter(AlertDialog previous) {
        AppHost.idleUntil(() -> host.dialog() != previous && host.dialog().isShowing());
        return host.dialog();
    }

    @Test
    public void firstApplyThenACheckWithTheStoredCertificate() throws Exception {
        List<String> info = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                info.add(intent.getStringExtra("TAG"));
            }
        };
        // Puts a receiver straight into the broadcaster's action table so each cert_lib_info
        // broadcast's TAG extra lands in info.
        host.activity.mCapitalCert.broadcaster.actions.put("cert_lib_info", new ArrayList<>(
                List.of(new LocalBroadcaster.ReceiverRecord(new IntentFilter("cert_lib_info"), receiver))));
        check("onCert");
        assertEquals("憑證申請", shadowOf(host.dialog()).getTitle().toString());
        host.press(DialogInterface.BUTTON_POSITIVE);
        host.reissue(true);
        // The key is stored as encrypted PEM whose DEK-Info header PemBlock.parse would split into
        // algorithm and IV.
        assertTrue(read(".key").contains("Proc-Type: 4,ENCRYPTED\nDEK-Info: DES-EDE3-CBC,"));

        View otp = host.fragment("otp").getDialog().findViewById(R.id.otp_text_input).getRootView();
        ((Button) otp.findViewById(R.id.otp_verify_button)).performClick();
        assertEquals("請輸入驗證碼", error(otp));
        host.enterOtp(wrongCode());
        assertEquals("驗證碼錯誤，請重新輸入", error(otp));
        assertTrue(otp.findViewById(R.id.otp_text_input).isEnabled());
        String before = host.page();
        host.enterOtp(server.sms.get(ID));
        assertEquals("javascript:onCert(\"Check\",0,\"完成憑證作業\")", host.callbackAfter(before));
        assertTrue(read(".cert").endsWith(server.account(ID).cert));
        assertTrue(server.account(ID).opened);
        assertTrue(info.contains("Cert.QueryCertInfo.onResponse"));

        // With the certificate now stored, a second check answers status 0 at once and opens no
        // new dialog.
        AlertDialog last = host.dialog();
        before = host.page();
        check("onAgain");
        assertEquals("javascript:onAgain(\"Check\",0,\"完成憑證作業\")", host.callbackAfter(before));
        assertSame(last, host.dialog());
    }

    @Test
    public void aCertificateWhoseTextHoldsAStatusCodeIsStored() throws Exception {
        // The issuer reissues until the certificate text contains the code, checking that such a
        // certificate is still stored; a new id per code makes each run a new account.
        for (String code : new String[] {"312", "310"}) {
            server.issuer = request -> {
                String cert;
                do {
                    cert = server.issue(request);
                } while (!cert.contains(code));
                return cert;
            };
            String id = "B" + code + "456789";
            apply(id);
            String stored = new String(Files.readAllBytes(new File(host.activity.getFilesDir(), "Cert/" + id + ".cert").toPath()));
            assertTrue(stored.endsWith(server.account(id).cert));
        }
    }

    @Test
    public void signAnswersWithASignatureTheCertificateVerifies() throws Exception {
        host.open("happylending://sign?id=" + ID + "&text=hello&callback=onSign");
        // Before any certificate exists, sign answers 999 at once.
        assertEquals("javascript:onSign(\"Sign\",999,\"查無憑證\")", host.page());
        apply(ID);
        host.open("happylending://sign?id=" + ID + "&text=hello&callback=onSign");
        String page = host.page();
        // Wrapping the callback's arguments in brackets parses them as a JSON array: action,
        // status, then a JSON string of data.
        JSONArray args = new JSONArray("[" + page.substring("javascript:onSign(".length(), page.length() - 1) + "]");
        assertEquals(0, args.getInt(1));
        JSONObject data = new JSONObject(args.getString(2));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(server.account(ID).cert)));
        // The signature must verify as SHA256withRSA over the same text with the issued
        // certificate's key; serialNo is the serial in lowercase hex and certCN is the id plus a
        // fixed suffix.
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(cert.getPublicKey());
        verifier.update("hello".getBytes());
        assertTrue(verifier.verify(Base64.getDecoder().decode(data.getString("jsText"))));
        assertEquals(cert.getSerialNumber().toString(16), data.getString("serialNo"));
        assertEquals(ID + "-HappyLending", data.getString("certCN"));
        assertFalse(host.activity.mLoadingProgress.isAdded());
    }

    @Test
    public void expiringCertificateOffersRenewal() throws Exception {
        apply(ID);
        // An expiring account makes the next check ask about renewal; declining still answers
        // status 0.
        server.account(ID).expiring = true;
        AlertDialog applied = host.dialog();
        check("onRenew");
        AlertDialog renew = dialogAfter(applied);
        assertEquals("您的憑證即將到期，請問現在要申請憑證展期嗎？", shadowOf(renew).getMessage().toString());
        String before = host.page();
        host.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("javascript:onRenew(\"Check\",0,\"取消憑證展期\")", host.callbackAfter(before));

        // Accepting renewal starts a new application: the apply fragment appears, a new key
        // replaces the old and the stored certificate is deleted.
        String oldKey = read(".key");
        check("onRenew2");
        dialogAfter(renew);
        host.press(DialogInterface.BUTTON_POSITIVE);
        AppHost.idleUntil(() -> host.fragment("apply") != null);
        assertNotEquals(oldKey, read(".key"));
        assertFalse(new File(host.activity.getFilesDir(), "Cert/" + ID + ".cert").exists());
    }

    @Test
    public void resetAndServerErrors() throws Exception {
        apply(ID);
        // With the server failing, a check still completes from the stored certificate, with the
        // server error appended to the message.
        server.failing = true;
        String before = host.page();
        check("onFail");
        assertEquals("javascript:onFail(\"Check\",0,\"完成憑證作業(憑證主機異常:憑證狀態查詢連線失敗)\")", host.callbackAfter(before));
        // Clearing certCache makes the next check read this non-certificate text from the file,
        // which now fails with 999.
        Files.write(new File(host.activity.getFilesDir(), "Cert/" + ID + ".cert").toPath(), "-HappyLending\nnot a certificate".getBytes());
        host.activity.mCapitalCert.certCache.clear();
        before = host.page();
        check("onBad");
        assertEquals("javascript:onBad(\"Check\",999,\"憑證狀態查詢連線失敗\")", host.callbackAfter(before));
        server.failing = false;

        String oldKey = read(".key");
        // A reset account leads to a new application, just as accepting renewal does.
        server.account(ID).reset = true;
        check("onReset");
        AppHost.idleUntil(() -> host.fragment("apply") != null);
        assertNotEquals(oldKey, read(".key"));
        assertFalse(new File(host.activity.getFilesDir(), "Cert/" + ID + ".cert").exists());

        // With the server stopped and an id holding no certificate, confirming fails with 999 and
        // getCertStatus then reports 4.
        server.stop();
        host.activity.mCapitalCert.certCache.clear();
        before = host.page();
        host.open("happylending://check?id=B987654321&callback=onDown");
        host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("javascript:onDown(\"Check\",999,\"憑證狀態查詢連線失敗\")", host.callbackAfter(before));
        assertEquals(4, host.activity.mCapitalCert.getCertStatus("B987654321"));
    }

    @Test
    public void otpFailuresAreReported() throws Exception {
        String[][] cases = {{"507", "查無驗證碼發送紀錄，請重新申請"}, {"311", "驗證碼逾期未完成確認，請重新申請"},
                {"310", "驗證碼輸入錯誤達三次，請重新申請"}};
        for (String[] expected : cases) {
            AlertDialog previous = host.dialog();
            check("on" + expected[0]);
            dialogAfter(previous);
            host.press(DialogInterface.BUTTON_POSITIVE);
            // Only 507 reissues with false; the code entered below falls back to 123456 when the
            // server recorded none for ID.
            host.reissue(!expected[0].equals("507"));
            if (expected[0].equals("311")) server.account(ID).otpExpired = true;
            // Two wrong codes here and a third below make three wrong entries for 310.
            if (expected[0].equals("310")) {
                host.enterOtp(wrongCode());
                host.enterOtp(wrongCode());
            }
            String before = host.page();
            host.enterOtp(expected[0].equals("310") ? wrongCode() : server.sms.getOrDefault(ID, "123456"));
            assertEquals("javascript:on" + expected[0] + "(\"Check\",999,\"" + expected[1] + "\")", host.callbackAfter(before));
        }

        AlertDialog previous = host.dialog();
        check("onOffline");
        dialogAfter(previous);
        host.press(DialogInterface.BUTTON_POSITIVE);
        host.reissue(true);
        View otp = host.fragment("otp").getDialog().findViewById(R.id.otp_text_input).getRootView();
        // Stopping the server once the code dialog is up makes verification fail to connect: the
        // error shows in the field and the verify button is enabled again for another try.
        server.stop();
        host.enterOtp(server.sms.get(ID));
        assertEquals("連線失敗，請再試一次", error(otp));
        assertTrue(otp.findViewById(R.id.otp_verify_button).isEnabled());
        assertNotSame(previous, host.dialog());
    }
}
