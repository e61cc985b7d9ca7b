// Stand-in for the cert server the certificate library talks to (it can't be had): an in-process
// HTTP server on the loopback address (okhttp's MockWebServer) that keeps each id's state, sends
// the OTP when the reissue page is posted (the "SMS" is printed and kept in sms), checks codes,
// issues a real X.509 certificate for the CSR it receives (BouncyCastle) and opens it, answering in
// the forms the app parses. start() points the app's base-url settings at it.
package certserver;

import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

/**
 * Answers each request from the one dispatch method. A post to the reissue page is read as a
 * url-encoded form; any other body is read as a JSON map and routed by exact path. Unknown paths
 * get 404, and any thrown exception gets 400 with its text. Each id's state lives in accounts,
 * created on first use, and the calls depend on order. The reissue post sets a fresh six-digit
 * otp, which VerifyOtp needs. VerifyOtp clears it after a success or a third wrong code, and on
 * success stores the issued base64 certificate. QueryInfo and OpenCert then match the caller's
 * serial or CertID against the Base64 SHA-256 digest of that stored certificate's trimmed text.
 */
public final class CertServer extends Dispatcher {
    /** What the server keeps of one id. */
    public static final class Account {
        public String cert;
        public boolean opened;
        public boolean expiring;
        public boolean reset;
        public boolean otpExpired;
        public String otp;
        public int wrongCodes;
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** The last SMS each id was sent: its one-time password. */
    public final Map<String, String> sms = new ConcurrentHashMap<>();
    /** Issues the certificate for a verified code's CSR; a test may issue it its own way. */
    public volatile Function<PKCS10CertificationRequest, String> issuer = this::issue;
    /** While set, every request fails with HTTP 500. */
    public volatile boolean failing;

    private final MockWebServer server = new MockWebServer();
    private final SecureRandom random = new SecureRandom();
    private final KeyPair caKeys;

    public CertServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        caKeys = generator.generateKeyPair();
    }

    /** Starts on the loopback address and points the app's api, service and web urls here. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        String url = server.url("/").toString();
        System.setProperty("cert.api.url", url);
        System.setProperty("cert.service.url", url);
        System.setProperty("cert.web.url", url + "Password/ReissueCert.aspx?CertType=Mobile");
        return url;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    public Account account(String id) {
        return accounts.computeIfAbsent(id, key -> new Account());
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if (failing) {
            return new MockResponse().setResponseCode(500);
        }
        String path = request.getPath();
        String body = request.getBody().readUtf8();
        try {
            if (path.startsWith("/Password/ReissueCert.aspx")) {
                return text(sendOtp(body));
            }
            Map<?, ?> json = new Moshi.Builder().build().adapter(Map.class).fromJson(body);
            switch (path) {
                case "/Cert/QueryInfo":
                    return text(query((String) json.get("PID"), (String) json.get("SERIAL")));
                case "/Cert/VerifyOtp":
                    return text(verify((String) json.get("PID"), (String) json.get("VaildCode"), (String) json.get("CSR")));
                case "/Common/Cert/OpenCert":
                    return open((String) json.get("IDNO"), (String) json.get("CertID"));
                default:
                    return new MockResponse().setResponseCode(404);
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400).setBody(String.valueOf(e));
        }
    }

    private static MockResponse text(String body) {
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(body);
    }

    private static String digest(String cert) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(cert.trim().getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(hash);
    }

    private String query(String id, String serial) throws Exception {
        Account account = account(id);
        String cn = id + "-HappyLending";
        if (account.reset) {
            account.reset = false;
            account.cert = null;
            return "998|" + cn;
        }
        if (account.cert == null || serial == null || serial.isEmpty()) {
            return "66521|" + cn;
        }
        String status = !digest(account.cert).equals(serial) ? "2" : account.expiring ? "31" : "0";
        return "0|" + cn + "|" + account.cert + "|" + status + "|||" + "|" + (account.opened ? "1" : "0");
    }

    private String sendOtp(String form) {
        String id = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("IDNO=")) id = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
        }
        Account account = account(id);
        account.otp = String.format("%06d", random.nextInt(1000000));
        account.wrongCodes = 0;
        account.otpExpired = false;
        sms.put(id, account.otp);
        System.out.println("SMS to " + id + ": 您的驗證碼為 " + account.otp);
        return "<html><body><a href=\"!!close!!\">關閉視窗以繼續</a></body></html>";
    }

    private String verify(String id, String code, String csr) throws Exception {
        Account account = account(id);
        if (account.otp == null) return "507";
        if (account.otpExpired) return "311";
        if (!account.otp.equals(code)) {
            if (++account.wrongCodes >= 3) {
                account.otp = null;
                return "310";
            }
            return "312";
        }
        account.otp = null;
        PKCS10CertificationRequest request = (PKCS10CertificationRequest) new PEMParser(
                new java.io.StringReader(URLDecoder.decode(csr, StandardCharsets.UTF_8))).readObject();
        if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().build(request.getSubjectPublicKeyInfo()))) {
            return "1";
        }
        String cert = issuer.apply(request);
        account.cert = cert;
        account.opened = false;
        account.expiring = false;
        return "0|" + cert;
    }

    /** Issues a certificate for the request, signed by the server's CA. */
    public String issue(PKCS10CertificationRequest request) {
        try {
            Date now = new Date();
            X509v3CertificateBuilder builder = new X509v3CertificateBuilder(new X500Name("CN=HappyLending Test CA"),
                    new BigInteger(64, random), new Date(now.getTime() - 60000), new Date(now.getTime() + 365L * 86400000),
                    request.getSubject(), request.getSubjectPublicKeyInfo());
            builder.addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
            byte[] der = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKeys.getPrivate())).getEncoded();
            return Base64.getEncoder().encodeToString(der);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse open(String id, String certId) throws Exception {
        Account account = account(id);
        boolean matches = account.cert != null && digest(account.cert).equals(certId);
        account.opened |= matches;
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(matches
                ? "{\"Code\":\"0\",\"Message\":\"開通成功\"}" : "{\"Code\":\"1\",\"Message\":\"憑證不符，開通失敗\"}");
    }
}
