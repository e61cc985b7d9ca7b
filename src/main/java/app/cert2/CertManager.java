/*
 * Keeps one user's certificate and RSA private key as two files, "<fileName>.key" and
 * "<fileName>.cert", in a "TestCert" or "Cert" folder under certDir, and keeps the certificate's
 * status in sync with a remote service. A normal cycle runs loadLocalCert, which reads both files
 * (or queries the service if either is missing), then dispatchState(QUERY_INFO), then queryCert,
 * whose pipe-separated reply decides the next step. That step can be reissuing a key, deleting and
 * reloading, storing a downloaded certificate, opening the certificate, prompting for renewal, or
 * asking the user to apply. Steps that show UI are sent as codes 2077, 2078 or 2079 to
 * CertHandler, which runs them on the main looper. Results reach the caller through listener, and
 * diagnostic text reaches local receivers through sendInfo.
 */
package app.cert2;

import api.CertApi;
import api.CertOpenApi;
import app.cert.TbsCertificate;
import app.codec.Decoder;
import app.x509.CertStructure;
import asn1.Asn1Object;
import broadcast.LocalBroadcaster;
import app.callback.CertCallback;
import certdata.CertEntry;
import certdata.CertOpenCallback;
import common.Strings;
import crypto.Checks;
import crypto.CsrGenerator;
import dialog.QueryBuilder;
import dialog.WebDialogFragment;
import rsa.RsaKeyImpl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.velrilio.certlibrary.network.CertOpenRequestData;
import com.velrilio.certlibrary.network.CertRequestData;
import com.velrilio.happylending.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The constructor leaves context, listener, fragmentManager, broadcaster and certDir unset.
 * Callers must assign them before queryCert, dispatchState, loadLocalCert or sendInfo run, because
 * those methods dereference them directly.
 */
public class CertManager
{
    public static CertManager instance;

    /**
     * Created at field initialisation with this manager. Queued codes 2077 (reissue page), 2078
     * (renewal prompt) and 2079 (reload local files) are handled on the main thread.
     */
    public final Handler handler = new CertHandler(this);
    /**
     * Entries keyed by user id. The getters below treat an id that is not present as having no
     * data.
     */
    public final ConcurrentHashMap<String, CertEntry> certCache;
    public final OkHttpClient httpClient;
    /**
     * Name of the subfolder under certDir that holds the key and certificate files. It is
     * "TestCert" in test mode and "Cert" otherwise, so test and production files never overwrite
     * each other.
     */
    public final String certFolder;
    public final String platform;
    public final String appCode;
    /**
     * A random value generated once per manager and sent with every status query. Each new
     * CertManager therefore reports a different uuid.
     */
    public final String uuid;
    public final boolean testMode;
    /**
     * Encrypts certificate text before it leaves the device, for getEncryptedCert, the query
     * serial and the open request's certId.
     */
    public final Checks crypto;
    public final CsrGenerator csrGenerator = new CsrGenerator();

    /** The passphrase the stored private key is encrypted under. */
    public static final String KEY_PASSPHRASE = "PASSPHRASE_PLACEHOLDER";

    /**
     * When false, START_UP reports "not opened", RENEW reports success without prompting, and the
     * UNKNOWN apply prompt becomes an error instead of a dialog.
     */
    public boolean online = true;
    /**
     * When true, the UNKNOWN step skips the apply dialog and goes straight to loadLocalCert, even
     * if no certificate file exists.
     */
    public boolean suppressPrompt = false;

    public CertCallback listener = null;
    public FragmentManager fragmentManager;
    public LocalBroadcaster broadcaster;
    /**
     * Forwarded unchanged in the status query, the open request and the reissue web dialog's
     * "source" argument.
     */
    public String source;
    public Context context;
    public File certDir;

    /**
     * The steps dispatchState handles. QUERY_INFO is the usual entry after files are loaded, and
     * queryCert chooses between START_UP, RENEW and UNKNOWN from the server reply.
     */
    public enum CertStep
    {
        UNKNOWN,
        QUERY_INFO,
        START_UP,
        RENEW
    }

    public CertManager(boolean _testMode, String _platform, String _appCode)
    {
        testMode = _testMode;
        // Chosen once here, so switching testMode needs a new manager, which also switches the
        // default base URLs used later.
        certFolder = testMode ? "TestCert" : "Cert";
        platform = _platform;
        appCode = _appCode;
        crypto = new Checks(1);
        certCache = new ConcurrentHashMap<>();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Base client. Each request derives its own client from this one through newBuilder with
        // 30-second connect and read timeouts, so the shared settings and connection pool are
        // reused.
        httpClient = new OkHttpClient(builder);
        uuid = UUID.randomUUID().toString();
    }

    /**
     * 取得加密的憑證
     * @param id 用戶代號
     * @return 加密後的憑證,無資料時為空字串
     */
    public String getEncryptedCert(String id)
    {
        // Returns an empty string for three cases: an unknown id, null certificate text, or empty
        // certificate text. Only real content is passed to the encryptor.
        String cert = "";
        CertEntry entry = certCache.get(id);
        if (entry != null)
        {
            if (entry.certData != null && !entry.certData.isEmpty())
            {
                cert = crypto.encryptText(entry.certData);
            }
        }
        return cert;
    }

    /**
     * 取得憑證狀態
     * @param id 用戶代號
     * @return 憑證狀態,查無資料時為 0
     */
    public int getCertStatus(String id)
    {
        int status = 0;
        CertEntry entry = certCache.get(id);
        if (entry != null)
        {
            status = entry.status;
        }
        return status;
    }

    /**
     * 取得憑證序號
     * @param id 用戶代號
     * @return 儲存憑證的序號(十六進位),無憑證或無法解碼時為空字串
     */
    public String getCertSerialNumber(String id)
    {
        CertEntry entry = certCache.get(id);
        if (entry == null || entry.certData == null || entry.certData.isEmpty())
        {
            return "";
        }
        try
        {
            // Decodes the stored certificate text, parses it into an X.509 structure and reads the
            // TBS serial as a hexadecimal string, so a serial of 4095 gives "fff". Any decoding or
            // parsing exception yields an empty string rather than propagating.
            TbsCertificate tbs = new CertStructure(Decoder.decode(entry.certData)).tbsCertificate;
            return tbs.serialNumberField.getValue().toString(16);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Sends an asynchronous status query for the entry and interprets the reply inside the
     * callback. This method returns before the reply arrives, and all state changes and listener
     * calls happen later on the callback thread.
     */
    public final void queryCert(CertEntry entry)
    {
        if (entry.certData != null && !entry.certData.isEmpty())
        {
            // The serial sent is the encrypted certificate text when a certificate is present.
            // Otherwise the entry's previous serial value is sent unchanged.
            entry.serial = crypto.encryptText(entry.certData);
        }
        CertRequestData requestData = new CertRequestData();
        requestData.id = entry.id;
        requestData.cn = entry.cn;
        requestData.serial = entry.serial;
        requestData.status = "QUERY";
        requestData.uuid = uuid;
        requestData.platform = platform;
        requestData.appCode = appCode;
        requestData.source = source;

        // The system property cert.api.url overrides the base URL. Without it, the test or
        // production default is chosen by testMode.
        String baseURL = System.getProperty("cert.api.url", testMode ? "https://dev-api.example" : "https://api.example");
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseURL);
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
        retrofitBuilder.addConverterFactory(MoshiConverterFactory.create());
        OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
        clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
        retrofitBuilder.client(new OkHttpClient(clientBuilder));
        CertApi certApi = retrofitBuilder.build().create(CertApi.class);

        Call<String> call = certApi.queryInfo(requestData);
        // Loading is switched on just before enqueueing. Both onResponse and onFailure switch it
        // off first, so the indicator is cleared on every outcome.
        listener.setLoading(true);
        call.enqueue(new Callback<String>()
        {
            @Override
            public void onResponse(Call<String> call, Response<String> response)
            {
                listener.setLoading(false);
                boolean failed = false;
                if (response.isSuccessful())
                {
                    String result = response.body();
                    if (result != null && !result.isEmpty())
                    {
                        sendInfo("Cert.QueryCertInfo.onResponse", result);
                        // The reply is a "|"-separated list, escaped because split takes a regex.
                        // For example, "0|x|y|0|a|b|c|1" gives eight fields, and field 0 is the
                        // result code.
                        String array[] = result.split("\\|");
                        File storeDir = new File(certDir, certFolder);
                        // Path of the certificate file, certDir/certFolder/<fileName>.cert. It is
                        // checked before storing a downloaded certificate.
                        File pkFile = new File(QueryBuilder.buildQuery(new StringBuilder()
                                .append(storeDir.getAbsolutePath()).append(File.separator), entry.fileName, ".cert"));
                        if (array.length >= 2)
                        {
                            // Code "66521" with at least two fields clears the local files, takes
                            // field 1 as the new cn, generates and saves a fresh 2048-bit RSA key,
                            // then opens the reissue page through message 2077. It returns early,
                            // so the status mapping below is skipped.
                            if (array[0].equals("66521"))
                            {
                                // 重發金鑰
                                deleteCert(entry);
                                entry.cn = array[1].trim();
                                String keyData = null;
                                KeyPairGenerator generator = null;
                                try
                                {
                                    generator = KeyPairGenerator.getInstance("RSA");
                                }
                                catch (NoSuchAlgorithmException e)
                                {
                                    e.printStackTrace();
                                }
                                if (generator != null)
                                {
                                    SecureRandom random = new SecureRandom();
                                    generator.initialize(2048, random);
                                    RSAPrivateCrtKey key = (RSAPrivateCrtKey) generator.generateKeyPair().getPrivate();
                                    // Wraps the CRT components in the PKCS#1 RSAPrivateKey field
                                    // order (modulus, public exponent, private exponent, both
                                    // primes, both prime exponents, coefficient) so getEncoded
                                    // yields that structure.
                                    Asn1Object rsaKey = new RsaKeyImpl(key.getModulus(), key.getPublicExponent(),
                                            key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(),
                                            key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
                                    // 以 3DES 加密私鑰
                                    byte[] iv = new byte[8];
                                    // An 8-byte random IV matches the 8-byte block size of the
                                    // DES-EDE3-CBC cipher used below. If key generation or
                                    // encryption throws, keyData stays null.
                                    random.nextBytes(iv);
                                    try
                                    {
                                        keyData = Checks.encryptKey("DES-EDE3-CBC", rsaKey.getEncoded(), iv,
                                                KEY_PASSPHRASE.getBytes());
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                entry.keyData = keyData;
                                FileWriter keyWriter = null;
                                try
                                {
                                    keyWriter = new FileWriter(storeDir.getAbsolutePath() + File.separator + entry.fileName + ".key");
                                    // The key file stores the cn with the user id removed on the
                                    // first line, then the key. For id "A1" and cn "A1-xyz" the
                                    // first line is "-xyz", and loadLocalCert prepends the id
                                    // again when reading.
                                    keyWriter.write(entry.cn.replace(entry.id, "") + "\n" + entry.keyData);
                                    keyWriter.close();
                                }
                                catch (IOException ignored) {}
                                // The reissue web dialog must be shown from the main thread, so it
                                // is posted to the handler rather than opened from the callback.
                                handler.sendMessage(handler.obtainMessage(2077, entry));
                                return;
                            }
                            else if (array[0].equals("998"))
                            {
                                // 刪除本機憑證資料 重新下載
                                deleteCert(entry);
                                // Code "998" clears the key and certificate files and the entry
                                // fields, then reloads through message 2079. With both files gone,
                                // loadLocalCert immediately issues a fresh queryCert.
                                handler.sendMessage(handler.obtainMessage(2079, entry));
                                return;
                            }
                            else if (array.length >= 3)
                            {
                                // 存憑證
                                if (!pkFile.exists())
                                {
                                    // For any other code with at least three fields, field 2 is
                                    // taken as the certificate. It is written only when no .cert
                                    // file exists yet, so an existing file keeps its contents, and
                                    // entry.certData is updated only in that case.
                                    entry.certData = array[2];
                                    String cn = entry.cn.replace(entry.id, "");
                                    String data = cn + "\n" + entry.certData;
                                    FileWriter certWriter = null;
                                    try
                                    {
                                        certWriter = new FileWriter(pkFile);
                                        certWriter.write(data);
                                        certWriter.close();
                                    }
                                    catch (IOException ignored) {}
                                }
                            }
                        }
                        // Status mapping needs code "0" and at least four fields, and field 3
                        // holds the certificate state. Any other code, or too few fields, is
                        // reported as a query failure.
                        if (array[0].equals("0") && array.length >= 4)
                        {
                            // 查詢成功
                            if (array[3].equals("0"))
                            {
                                // State "0" needs eight fields, and field 7 then decides the
                                // outcome. For example, "0|a|b|0|c|d|e|0" sets status 1 and starts
                                // opening, "…|1" sets status 2 and reports success, and any other
                                // value sets status 4 with an error.
                                if (array.length < 8)
                                {
                                    failed = true;
                                    listener.onError(entry.id, "憑證狀態查詢失敗");
                                }
                                else
                                {
                                    if (array[7].equals("0"))
                                    {
                                        entry.status = 1;
                                        dispatchState(CertStep.START_UP, entry);
                                    }
                                    else if (array[7].equals("1"))
                                    {
                                        entry.status = 2;
                                        listener.onSuccess(entry.id);
                                    }
                                    else
                                    {
                                        entry.status = 4;
                                        listener.onError(entry.id, "憑證主機異常:開通註記錯誤");
                                    }
                                }
                            }
                            else if (array[3].equals("31"))
                            {
                                // 憑證將到期需要展期
                                entry.status = 3;
                                // State "31" sets status 3 and hands over to RENEW, which prompts
                                // when online and reports success when offline.
                                dispatchState(CertStep.RENEW, entry);
                            }
                            else
                            {
                                // 其他狀態
                                // 刪除本機憑證資料
                                deleteCert(entry);
                                // Any other state removes the local files first, so the UNKNOWN
                                // step finds no .cert file and offers a new application unless
                                // suppressPrompt is set.
                                dispatchState(CertStep.UNKNOWN, entry);
                            }
                        }
                        else
                        {
                            failed = true;
                            listener.onError(entry.id, "憑證狀態查詢失敗");
                        }
                    }
                    else
                    {
                        failed = true;
                        sendInfo("Cert.QueryCertInfo.onResponse", "empty body");
                        listener.onError(entry.id, "憑證狀態查詢連線失敗");
                    }
                }
                else
                {
                    failed = true;
                    sendInfo("Cert.QueryCertInfo.onResponse",
                            Strings.builder("http code: ").append(response.code()).toString());
                    listener.onError(entry.id, "憑證狀態查詢連線失敗");
                }
                if (failed)
                {
                    // After any failure the status falls back to 2 when both key and certificate
                    // text are present, and to 4 otherwise.
                    entry.status = !entry.keyData.isEmpty() && !entry.certData.isEmpty() ? 2 : 4;
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t)
            {
                listener.setLoading(false);
                sendInfo("Cert.QueryCertInfo.onFailure",
                        Strings.builder("http code: ").append(t.getMessage()).toString());
                listener.onError(entry.id, "憑證狀態查詢連線失敗");
                // A transport failure (no HTTP response at all) uses the same fallback as a failed
                // response: 2 with both key and certificate text, 4 otherwise.
                entry.status = !entry.keyData.isEmpty() && !entry.certData.isEmpty() ? 2 : 4;
            }
        });
    }

    /**
     * Runs one step of the certificate flow synchronously. The network steps only enqueue
     * requests, so their outcome arrives later through callbacks.
     */
    public final void dispatchState(CertStep step, CertEntry entry)
    {
        File storeDir = new File(certDir, certFolder);
        switch (step)
        {
            case UNKNOWN:
                //判斷檔案是否存在
                FileReader pkReader = null;
                // Opening a reader is used purely as an existence test for the .cert file.
                // FileNotFoundException leaves pkReader null.
                try
                {
                    pkReader = new FileReader(storeDir.getAbsolutePath() + File.separator + entry.fileName + ".cert");
                }
                catch (FileNotFoundException ignored) {}
                // 如果不存在,去申請憑證
                if (pkReader == null && !suppressPrompt)
                {
                    // The apply dialog is built only when the file is missing and prompting is
                    // allowed. Otherwise the entry is reloaded from disk.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("憑證申請");
                    builder.setMessage("未發現手機憑證，是否進行憑證申請？");
                    builder.setCancelable(false);
                    // Confirm passes code 2 and cancel passes code 3 to DialogClickListener, which
                    // acts on this manager and entry.
                    builder.setPositiveButton(R.string.confirm_cc, new DialogClickListener(this, entry, 2));
                    builder.setNegativeButton(R.string.cancel_cc, new DialogClickListener(this, entry, 3));
                    Dialog dialog = builder.create();
                    // This branch casts context to Activity, so context must be an Activity here.
                    // Nothing is shown when the activity is finishing or the manager is offline,
                    // and only the offline case also reports "not applied".
                    if (((Activity) context).isFinishing() || !online)
                    {
                        if (!online) listener.onError(entry.id, "憑證未申請");
                    }
                    else
                    {
                        dialog.show();
                    }
                }
                else
                {
                    loadLocalCert(entry);
                }
                break;
            case QUERY_INFO:
                queryCert(entry);
                break;
            case START_UP:
                if (online)
                {
                    // 開通憑證
                    CertOpenRequestData openData = new CertOpenRequestData();
                    // The open request carries the user id and the encrypted certificate text, so
                    // certData must be present before START_UP runs.
                    openData.id = entry.id;
                    openData.certId = crypto.encryptText(entry.certData);
                    // 取第一個非迴路、非連結本機的 IPv4 位址
                    String clientIp = "";
                    // Walks every interface and address and stops at the first IPv4 address that
                    // is neither loopback nor link-local, using the labelled break. If none is
                    // found, or listing throws SocketException, an empty string is sent.
                    try
                    {
                        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                        search:
                        while (interfaces.hasMoreElements())
                        {
                            Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                            while (addresses.hasMoreElements())
                            {
                                InetAddress address = addresses.nextElement();
                                if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()
                                        && address instanceof Inet4Address)
                                {
                                    clientIp = address.getHostAddress();
                                    break search;
                                }
                            }
                        }
                    }
                    catch (SocketException ignored) {}
                    openData.clientIp = clientIp;
                    openData.source = source;

                    String baseURL = System.getProperty("cert.api.url", testMode ? "https://dev-api.example" : "https://api.example");
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    retrofitBuilder.baseUrl(baseURL);
                    retrofitBuilder.addConverterFactory(MoshiConverterFactory.create());
                    retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());
                    OkHttpClient.Builder clientBuilder = httpClient.newBuilder();
                    clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
                    clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
                    retrofitBuilder.client(new OkHttpClient(clientBuilder));
                    // The open result is handled asynchronously by CertOpenCallback with this
                    // manager and entry.
                    retrofitBuilder.build().create(CertOpenApi.class).openCert(openData)
                            .enqueue(new CertOpenCallback(this, entry));
                }
                else
                {
                    listener.onError(entry.id, "憑證未開通");
                }
                break;
            case RENEW:
                if (online)
                {
                    // Online renewal is deferred to message 2078 so the confirmation dialog is
                    // built on the main thread.
                    handler.sendMessage(handler.obtainMessage(2078, entry));
                }
                else
                {
                    listener.onSuccess(entry.id);
                }
                break;
            default:
        }
    }

    /**
     * Runs on the main looper. Only a weak reference to the manager is held, so queued messages do
     * not keep it alive, and messages that arrive after it is collected are dropped.
     */
    public static class CertHandler extends Handler
    {
        public final WeakReference<CertManager> outer;

        public CertHandler(CertManager manager)
        {
            super(Looper.getMainLooper());
            outer = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            CertManager manager = outer.get();
            if (manager == null) return;

            switch (message.what)
            {
                case 2077:
                    // 開啟重發憑證頁面
                    if (message.obj != null)
                    {
                        CertEntry entry = (CertEntry) message.obj;
                        // The reissue page opens only when a FragmentManager is set and has not
                        // saved its state. Showing a DialogFragment after state is saved throws
                        // IllegalStateException, so the message is silently skipped in that case.
                        if (manager.fragmentManager != null && !manager.fragmentManager.isStateSaved())
                        {
                            String id = entry.id;
                            // The system property cert.web.url overrides the page address.
                            // Otherwise the test or production default is chosen from the
                            // manager's testMode.
                            String hyUrl = System.getProperty("cert.web.url", manager.testMode ?
                                    "https://dev-web.example/Password/ReissueCert.aspx?CertType=Mobile" :
                                    "https://web.example/Password/ReissueCert.aspx?CertType=Mobile");
                            String appLogTrack = manager.source;
                            WebDialogFragment webDialog = new WebDialogFragment();

                            Bundle args = new Bundle();
                            args.putString("id", id);
                            args.putString("url", hyUrl);
                            args.putString("source", appLogTrack);
                            webDialog.setArguments(args);

                            webDialog.setCancelable(false);
                            // Closing the web dialog calls CertOtpCallback with code 0 for this
                            // manager and entry.
                            webDialog.closeListener = new CertOtpCallback(manager, entry, 0);
                            webDialog.show(manager.fragmentManager, "apply");
                        }
                    }
                    break;
                case 2078:
                    // 憑證即將到期
                    if (message.obj != null)
                    {
                        // Renewal prompt: confirm passes code 0 and cancel passes code 1 to
                        // DialogClickListener. Unlike the apply prompt, context need not be an
                        // Activity here, and only a finishing Activity suppresses the dialog.
                        CertEntry entry = (CertEntry) message.obj;
                        AlertDialog.Builder builder = new AlertDialog.Builder(manager.context);
                        builder.setTitle(R.string.hint_cc);
                        builder.setMessage("您的憑證即將到期，請問現在要申請憑證展期嗎？");
                        builder.setCancelable(false);
                        builder.setPositiveButton(R.string.confirm_cc, new DialogClickListener(manager, entry, 0));
                        builder.setNegativeButton(R.string.cancel_cc, new DialogClickListener(manager, entry, 1));
                        Dialog dialog = builder.create();
                        if (manager.context instanceof Activity &&
                                ((Activity) manager.context).isFinishing()) break;
                        dialog.show();
                    }
                    break;
                case 2079:
                    // 重新讀取本機憑證
                    if (message.obj != null)
                    {
                        // Reloads the entry's files on the main thread, which leads to another
                        // status query.
                        CertEntry entry = (CertEntry) message.obj;
                        manager.loadLocalCert(entry);
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Loads the key and certificate files into the entry and then starts a status query. If either
     * file is missing, it queries directly so the server reply can restore them.
     */
    public final void loadLocalCert(CertEntry entry)
    {
        File storeDir = new File(certDir, certFolder);
        if (!storeDir.exists())
            storeDir.mkdirs();

        //判斷檔案是否存在
        FileReader keyReader = null;
        // Both readers are only tested for non-null before reading. The missing-file case returns
        // before any reading starts.
        FileReader certReader = null;
        try
        {
            keyReader = new FileReader(storeDir.getAbsolutePath() + File.separator + entry.fileName + ".key");
        }
        catch (FileNotFoundException ignored) {}
        try
        {
            certReader = new FileReader(storeDir.getAbsolutePath() + File.separator + entry.fileName + ".cert");
        }
        catch (FileNotFoundException ignored) {}
        // 金鑰或憑證任一不存在,重新查詢
        if (certReader == null || keyReader == null)
        {
            // Missing key or certificate skips reading and queries the server. For example, after
            // deleteCert both files are gone and this branch runs.
            queryCert(entry);
            return;
        }

        // 讀取金鑰檔
        try
        {
            // The first line is the cn suffix, and each later line is appended with a trailing
            // newline. A file "-xyz\nAAA\nBBB" with id "A1" gives cn "A1-xyz" and keyData
            // "AAA\nBBB\n". On IOException, fields already set keep their values.
            BufferedReader reader = new BufferedReader(keyReader);
            StringBuilder builder = new StringBuilder();
            String cnTail = "";
            boolean bFirst = true;
            while (true)
            {
                String line = reader.readLine();
                if (line == null) break;

                if (bFirst)
                {
                    bFirst = false;
                    cnTail = line;
                }
                else
                {
                    builder.append(line).append("\n");
                }
            }
            entry.cn = entry.id + cnTail;
            entry.keyData = builder.toString();
        }
        catch (IOException ignored) {}

        // 讀取憑證檔
        try
        {
            // The certificate file uses the same layout as the key file. Because it is read
            // second, its first line determines the final cn.
            BufferedReader reader = new BufferedReader(certReader);
            StringBuilder builder = new StringBuilder();
            String cnTail = "";
            boolean bFirst = true;
            while (true)
            {
                String line = reader.readLine();
                if (line == null) break;

                if (bFirst)
                {
                    bFirst = false;
                    cnTail = line;
                }
                else
                {
                    builder.append(line).append("\n");
                }
            }
            entry.cn = entry.id + cnTail;
            entry.certData = builder.toString();
        }
        catch (IOException ignored) {}

        // Both files were found and read, so the flow continues with a status query for the entry.
        dispatchState(CertStep.QUERY_INFO, entry);
    }

    /**
     * Deletes the key and certificate files and resets every text field of the entry to empty and
     * the status to 0. Missing files are ignored, and later steps treat empty strings as no data.
     */
    public final void deleteCert(CertEntry entry)
    {
        File storeDir = new File(certDir, certFolder);
        File keyFile = new File(QueryBuilder.buildQuery(new StringBuilder()
                .append(storeDir.getAbsolutePath()).append(File.separator), entry.fileName, ".key"));
        if (keyFile.exists())
        {
            keyFile.delete();
        }
        File pkFile = new File(QueryBuilder.buildQuery(new StringBuilder()
                .append(storeDir.getAbsolutePath()).append(File.separator), entry.fileName, ".cert"));
        if (pkFile.exists())
        {
            pkFile.delete();
        }
        entry.keyData = "";
        entry.cn = "";
        entry.certData = "";
        entry.status = 0;
        entry.serial = "";
    }

    /**
     * Delivers a diagnostic message to local receivers with the same matching rules as a local
     * broadcast manager. It builds a "cert_lib_info" intent with "Msg" and "TAG" extras and holds
     * the broadcaster's receiver lock while matching. It finds the records registered for that
     * action and posts each matching receiver's onReceive to the handler, so delivery happens
     * later on the main thread.
     */
    public final void sendInfo(String tag, String content)
    {
        Intent intent = new Intent("cert_lib_info");
        intent.putExtra("Msg", content);
        intent.putExtra("TAG", tag);
        synchronized (broadcaster.receivers)
        {
            String type = intent.resolveTypeIfNeeded(broadcaster.context.getContentResolver());
            String scheme = intent.getScheme();
            boolean debug = (intent.getFlags() & Intent.FLAG_DEBUG_LOG_RESOLUTION) != 0;
            if (debug)
            {
                Log.v("LocalBroadcastManager", "Resolving type " + type + " scheme " + scheme + " of intent " + intent);
            }
            // Receivers are looked up by action. With no registration for "cert_lib_info" the
            // lookup returns null and nothing is posted.
            ArrayList<LocalBroadcaster.ReceiverRecord> entries = broadcaster.actions.get(intent.getAction());
            if (entries != null)
            {
                if (debug)
                {
                    Log.v("LocalBroadcastManager", "Action list: " + entries);
                }
                for (LocalBroadcaster.ReceiverRecord record : entries)
                {
                    if (debug)
                    {
                        Log.v("LocalBroadcastManager", "Matching against filter " + record.filter);
                    }
                    // A non-negative match result means the filter accepts the intent's action,
                    // type, scheme, data and categories, and only those receivers are called.
                    if (record.filter.match(intent.getAction(), type, scheme, intent.getData(),
                            intent.getCategories(), "LocalBroadcastManager") >= 0)
                    {
                        handler.post(() -> record.receiver.onReceive(broadcaster.context, intent));
                    }
                }
            }
        }
    }
}
