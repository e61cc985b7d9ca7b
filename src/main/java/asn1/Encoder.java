/*
 * Combines an ASN.1 writer with many unrelated roles, each chosen by the constructor, which sets
 * variant and stores the role's object in stream. For encoding, Element.encode calls writeHeader,
 * writeLength, writeBytes and writeNull on an instance holding an OutputStream. Other constructors
 * store a parsed PEM block for decrypt, a list for add and addSpread, a flag or settings source, a
 * connection pool, a scheduled future, an RPC client or an analytics bridge. Each interface method
 * casts stream to the type it expects, so a method must only be called on an instance built for
 * its role.
 */
package asn1;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import analytics.EventLogger;
import analytics.EventReceiver;
import breadcrumbs.CrumbHandler;
import breadcrumbs.CrumbSource;
import collection.CompactMap;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AutoValue_SchedulerConfig_ConfigValue;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import common.Strings;
import common.codec.errors.CodecException;
import common.codec.errors.WrappedException;
import okhttp3.internal.concurrent.TaskRunner;
import okhttp3.internal.connection.RealConnectionPool;
import core.CoreComponent;
import defaults.DefaultsMarker;
import flagstore.ContentProviderFlags;
import flagstore.FlagLoader;
import inject.InstanceProvider;
import measurement.AnalyticsBridge;
import messaging.InAppServiceConnection;
import messaging.RpcClient;
import model.SettingsModel;
import ids.Oid;
import ids.OidCodec;
import payload.Payload;
import pem.PemBlock;
import pem.PemCiphers;
import support.Utility;
import tasks.CompletionListener;
import tasks.PendingTask;
import tasks.ResultContinuation;
import dialog.QueryBuilder;
import time.TimeSource;
import transport.DeliveryPriority;

public class Encoder implements InstanceProvider, FlagLoader, EventLogger, CrumbSource, EventReceiver,
        CompletionListener, ResultContinuation {
    /** Selects the role this instance plays; each constructor sets its own value. */
    public int variant;
    /**
     * Role object whose type depends on which constructor ran; methods cast it without checking
     * variant, except onComplete, which switches on it.
     */
    public Object stream;

    public Encoder(OutputStream out) {
        this.variant = 0;
        this.stream = out;
    }

    /**
     * Builds a connection pool with the given idle limit and keep-alive; a null unit throws before
     * the pool is created.
     */
    public Encoder(int maxIdle, long keepAlive, TimeUnit unit) {
        this.variant = 17;
        Intrinsics.checkNotNullParameter(unit, "timeUnit");
        this.stream = new RealConnectionPool(TaskRunner.INSTANCE, maxIdle, keepAlive, unit);
    }

    /**
     * Produces an object with name and a nested parameters object holding each bundle entry, e.g.
     * name purchase with value=5 gives {"name":"purchase","parameters":{"value":5}}, with key
     * order not guaranteed.
     */
    public static String toEventJson(String name, Bundle params) throws JSONException {
        JSONObject event = new JSONObject();
        JSONObject parameters = new JSONObject();
        for (String key : params.keySet()) {
            parameters.put(key, params.get(key));
        }
        event.put("name", name);
        event.put("parameters", parameters);
        return event.toString();
    }

    @Override
    public Object load() {
        // Reads every row of the content provider as a key/value string pair from columns 0 and 1;
        // a later row with the same key overwrites the earlier one.
        ContentProviderFlags source = (ContentProviderFlags) this.stream;
        Cursor cursor = source.resolver.query(source.uri, ContentProviderFlags.PROJECTION, null, null, null);
        // A null cursor yields an immutable empty map, as does a cursor with no rows below.
        if (cursor == null) {
            return Collections.emptyMap();
        }
        Map map;
        try {
            int count = cursor.getCount();
            if (count == 0) {
                return Collections.emptyMap();
            }
            // Up to 256 rows use a CompactMap sized to the row count; larger results use a HashMap
            // with load factor 1.0, whose table already fits count entries without resizing.
            if (count <= 256) {
                map = new CompactMap<>(count);
            } else {
                map = new HashMap<>(count, 1.0F);
            }
            while (cursor.moveToNext()) {
                map.put(cursor.getString(0), cursor.getString(1));
            }
        } finally {
            // The cursor is closed on every path after it is obtained, including the early return
            // for zero rows.
            cursor.close();
        }
        return map;
    }

    @Override
    public void onComplete(PendingTask task) {
        // Variant 12 finishes a pending bind; every other variant treats stream as a
        // ScheduledFuture and cancels it without interrupting a running task.
        switch (this.variant) {
            case 12: {
                InAppServiceConnection.PendingBind request = (InAppServiceConnection.PendingBind) this.stream;
                request.finish();
                return;
            }
            default: {
                ((ScheduledFuture) this.stream).cancel(false);
                return;
            }
        }
    }

    /**
     * Forwards to the analytics bridge with the origin "clx".
     */
    @Override
    public void logEvent(String name, Bundle params) {
        ((AnalyticsBridge) this.stream).logEvent("clx", name, params);
    }

    @Override
    public void onEvent(String name, Bundle params) {
        CrumbHandler handler = (CrumbHandler) this.stream;
        // With no handler registered (stream null) the event is dropped. Otherwise it is sent as
        // "$A$:" followed by the JSON from toEventJson, and a serialization failure only logs a
        // warning.
        if (handler != null) {
            try {
                handler.handle("$A$:" + toEventJson(name, params));
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override
    public void register(CrumbHandler handler) {
        // Replaces any earlier handler; later onEvent calls go to this one.
        this.stream = handler;
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public Object then(PendingTask task) {
        try {
            // Fails with NullPointerException when no RPC client is stored.
            Objects.requireNonNull((RpcClient) this.stream);
            Bundle bundle = (Bundle) task.getResult(IOException.class);
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            // Result precedence: registration_id, then unregistered, then error. Error RST becomes
            // INSTANCE_ID_RESET, any other error text becomes the exception message, and a bundle
            // with none of these is logged and reported as SERVICE_NOT_AVAILABLE.
            String token = bundle.getString("registration_id");
            if (token == null) {
                token = bundle.getString("unregistered");
                if (token == null) {
                    String error = bundle.getString("error");
                    if ("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (error != null) {
                        throw new IOException(error);
                    }
                    String text = String.valueOf(bundle);
                    int length = text.length();
                    // 21 is the length of the "Unexpected response: " prefix, so the builder needs
                    // no growth.
                    Log.w("FirebaseMessaging",
                            QueryBuilder.buildQuery(new StringBuilder(length + 21), "Unexpected response: ", text),
                            new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return token;
        } catch (Throwable thrown) {
            // then does not declare IOException, so checked failures are rethrown unchanged
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Writes the identifier octets and returns how many were written. Tag numbers below 31 fit in
     * one byte taken from tag.shortNumber.
     */
    public int writeHeader(Asn1Tag tag) throws IOException {
        int tagClass = tag.tagClass;
        int tagNumber = tag.tagNumber;
        if (tagNumber < 31) {
            ((OutputStream) this.stream).write(tag.shortNumber);
            return 1;
        }
        // tagClass is ORed in as stored, and the constructed bit 0x20 is added only in this long
        // form.
        int b = tagClass | 31;
        if (tag.constructed) {
            b |= 32;
        }
        ((OutputStream) this.stream).write(b);
        // high tag number form: base-128 digits, high bit set on all but the last
        byte[] buff5 = new byte[5];
        int i = 4;
        // Digits fill buff5 from the end, so the most significant comes first. Example: 200 gives
        // 0xC8 then 0x81 and i ends at 2. The last byte is then cleared to 0x48, and 0x81 0x48 is
        // written, returning 3.
        while (tagNumber > 0) {
            buff5[i] = (byte) ((tagNumber & 127) | 128);
            tagNumber >>= 7;
            i--;
        }
        buff5[4] = (byte) (buff5[4] & 127);
        int count = 4 - i;
        ((OutputStream) this.stream).write(buff5, i + 1, count);
        return 1 + count;
    }

    /**
     * Decrypts the parsed PEM block in place with the password. The block's algorithm name is
     * mapped to an identifier and then to a cipher transformation. Only DES (8-byte key) and
     * DESede (24-byte key) are accepted, judged by the part before the first slash, e.g.
     * DESede/CBC/PKCS5Padding gives DESede.
     */
    public void decrypt(String password) throws NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        PemBlock block = (PemBlock) this.stream;
        // getBytes uses the platform default charset, so the key for a non-ASCII password depends
        // on it.
        byte[] secret = password.getBytes();
        Oid oid = OidCodec.fromName(block.algorithm);
        String transformation = PemCiphers.CIPHER_NAMES.get(oid.text);
        if (transformation == null) {
            throw new NoSuchAlgorithmException(block.algorithm);
        }
        Cipher cipher = Cipher.getInstance(transformation);
        int indexOf = transformation.indexOf("/");
        if (indexOf > 0) {
            transformation = transformation.substring(0, indexOf);
        }
        byte[] key;
        if (transformation.equalsIgnoreCase("DES")) {
            key = new byte[8];
        } else {
            if (!transformation.equalsIgnoreCase("DESede")) {
                throw new NoSuchAlgorithmException(transformation);
            }
            key = new byte[24];
        }
        // derive the key from chained MD5 digests of the password and the first 8 IV bytes
        byte[] salt = block.iv;
        // The IV doubles as the salt, so it must hold at least 8 bytes.
        deriveKey(key, secret, salt);
        SecretKeySpec keySpec = new SecretKeySpec(key, transformation);
        IvParameterSpec ivSpec = new IvParameterSpec(block.iv);
        try {
            // Key and IV rejections are rethrown unchecked, and the plaintext replaces block.data.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        } catch (InvalidKeyException e) {
            throw new WrappedException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new WrappedException(e);
        }
        // block.data is replaced only after doFinal returns, so a decryption failure leaves it
        // unchanged.
        block.data = cipher.doFinal(block.data);
    }

    /** Fills key from chained MD5 digests of the secret and the first 8 salt bytes. */
    public static void deriveKey(byte[] key, byte[] secret, byte[] salt) throws NoSuchAlgorithmException {
        // A zero-length key still runs one digest round and copies nothing.
        byte[] digest = null;
        int length = key.length;
        int filled = 0;
        // Each round hashes the previous digest (none in the first round), the secret and 8 salt
        // bytes, then copies as many of its 16 bytes as still fit. Example: a 24-byte key takes
        // all 16 bytes of round one and the first 8 of round two, while an 8-byte key needs one
        // round.
        do {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            if (digest != null) {
                md5.update(digest);
            }
            md5.update(secret);
            // A null salt is skipped; a non-null one must have at least 8 bytes.
            if (salt != null) {
                md5.update(salt, 0, 8);
            }
            digest = md5.digest();
            int j = 0;
            for (; length > filled && j < digest.length; filled++, j++) {
                key[filled] = digest[j];
            }
        } while (length != filled);
    }

    /**
     * Requires the list-backed instance from the capacity constructor.
     */
    public void add(Object o) {
        ((ArrayList) this.stream).add(o);
    }

    /**
     * Appends the elements of an array, Collection, Iterable or Iterator to the backing list in
     * iteration order. Null is ignored, and any other type throws UnsupportedOperationException
     * naming its class.
     */
    public void addSpread(Object container) {
        if (container == null) {
            return;
        }
        // Collection is tested before Iterable so collections use the bulk addAll; an empty array
        // adds nothing.
        if (container instanceof Object[]) {
            Object[] array = (Object[]) container;
            if (array.length > 0) {
                ArrayList list = (ArrayList) this.stream;
                // Growing once avoids repeated resizing while addAll copies the array.
                list.ensureCapacity(list.size() + array.length);
                Collections.addAll((ArrayList) this.stream, array);
            }
        } else if (container instanceof Collection) {
            ((ArrayList) this.stream).addAll((Collection) container);
        } else if (container instanceof Iterable) {
            for (Object item : (Iterable) container) {
                ((ArrayList) this.stream).add(item);
            }
        } else {
            if (!(container instanceof Iterator)) {
                throw new UnsupportedOperationException(Strings.builder("Don't know how to spread ")
                        .append(container.getClass()).toString());
            }
            Iterator iterator = (Iterator) container;
            while (iterator.hasNext()) {
                ((ArrayList) this.stream).add(iterator.next());
            }
        }
    }

    @Override
    public SchedulerConfig get() {
        // The stored provider supplies the clock; a null clock fails below with "missing required
        // property: clock".
        TimeSource clock = (TimeSource) ((InstanceProvider) this.stream).get();
        HashMap<DeliveryPriority, SchedulerConfig.ConfigValue> map = new HashMap<>();
        // DEFAULT uses delta 30,000 ms and HIGHEST 1,000 ms, both with a maximum allowed delay of
        // 86,400,000 ms (one day).
        DeliveryPriority defaultPriority = DeliveryPriority.DEFAULT;
        SchedulerConfig.ConfigValue.Builder defaultBuilder = SchedulerConfig.ConfigValue.builder();
        defaultBuilder.setDelta(30000L);
        defaultBuilder.setMaxAllowedDelay(86400000L);
        map.put(defaultPriority, defaultBuilder.build());
        DeliveryPriority highestPriority = DeliveryPriority.HIGHEST;
        SchedulerConfig.ConfigValue.Builder highestBuilder = SchedulerConfig.ConfigValue.builder();
        highestBuilder.setDelta(1000L);
        highestBuilder.setMaxAllowedDelay(86400000L);
        map.put(highestPriority, highestBuilder.build());
        // VERY_LOW uses a one-day delta and also requires an unmetered network and an idle device.
        DeliveryPriority veryLowPriority = DeliveryPriority.VERY_LOW;
        SchedulerConfig.ConfigValue.Builder veryLowBuilder = SchedulerConfig.ConfigValue.builder();
        veryLowBuilder.setDelta(86400000L);
        veryLowBuilder.setMaxAllowedDelay(86400000L);
        SchedulerConfig.Flag[] flags = {SchedulerConfig.Flag.NETWORK_UNMETERED, SchedulerConfig.Flag.DEVICE_IDLE};
        Set set = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(flags)));
        // The flags are set through the concrete builder's field, so this depends on
        // SchedulerConfig.ConfigValue.builder() returning that class.
        AutoValue_SchedulerConfig_ConfigValue.Builder flagsBuilder =
                (AutoValue_SchedulerConfig_ConfigValue.Builder) veryLowBuilder;
        Objects.requireNonNull(set, "Null flags");
        flagsBuilder.flags = set;
        map.put(veryLowPriority, flagsBuilder.build());
        Objects.requireNonNull(clock, "missing required property: clock");
        // Every DeliveryPriority value must have an entry, so adding a constant to that enum
        // without configuring it here makes this throw.
        if (map.keySet().size() < DeliveryPriority.values().length) {
            throw new IllegalStateException("Not all priorities have been configured");
        }
        return new AutoValue_SchedulerConfig(clock, map);
    }

    public SettingsModel parseSettings(JSONObject json) throws JSONException {
        // settings_version 3 selects the Utility(5) builder and every other version the
        // CoreComponent(7) builder. Both read the JSON with the stored CoreComponent, and a
        // missing settings_version throws JSONException.
        return (json.getInt("settings_version") != 3 ? new CoreComponent(7) : new Utility(5))
                .buildFromJson((CoreComponent) this.stream, json);
    }

    public int size() {
        return ((ArrayList) this.stream).size();
    }

    /**
     * Opens the named package's context to read its google_ads_flags preferences. If that package
     * is absent or any error occurs, stream stays null and readFlag answers false.
     */
    public Encoder(Context context) {
        this.variant = 6;
        try {
            Context gmsContext = null;
            try {
                gmsContext = context.createPackageContext("com.google.android.gms",
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                // Google Play services is not installed; no flags are available
            }
            this.stream = gmsContext == null ? null : gmsContext.getSharedPreferences("google_ads_flags", Context.MODE_PRIVATE);
        } catch (Throwable e) {
            Log.w("GmscoreFlag", "Error while getting SharedPreferences ", e);
            this.stream = null;
        }
    }

    /**
     * Parses the PEM text immediately so decrypt can use the block's algorithm, iv and data; a
     * parse IOException is rethrown unchecked inside WrappedException.
     */
    public Encoder(String pem) throws CodecException {
        this.variant = 1;
        PemBlock block = new PemBlock(pem);
        this.stream = block;
        try {
            block.parse();
        } catch (IOException e) {
            throw new WrappedException(e);
        }
    }

    public Encoder(ScheduledFuture future) {
        this.variant = 13;
        this.stream = future;
    }

    public Encoder(RpcClient rpc) {
        this.variant = 11;
        this.stream = rpc;
    }

    public Encoder(InAppServiceConnection.PendingBind request) {
        this.variant = 12;
        this.stream = request;
    }

    public Encoder(ContentProviderFlags source) {
        this.variant = 7;
        this.stream = source;
    }

    /**
     * Backs add, addSpread and size with an ArrayList of the given initial capacity.
     */
    public Encoder(int capacity) {
        this.variant = 14;
        this.stream = new ArrayList<>(capacity);
    }

    public Encoder(InstanceProvider provider) {
        this.variant = 5;
        this.stream = provider;
    }

    public Encoder(CoreComponent timeProvider) {
        this.variant = 10;
        this.stream = timeProvider;
    }

    public Encoder(AnalyticsBridge bridge) {
        this.variant = 9;
        this.stream = bridge;
    }

    public Encoder(RealConnectionPool pool) {
        this.variant = 17;
        this.stream = pool;
    }

    /**
     * Variant 8 leaves stream null, variant 17 gets a default pool, and every other value gets an
     * empty ArrayDeque.
     */
    public Encoder(int variant, DefaultsMarker marker) {
        this.variant = variant;
        if (variant != 8) {
            if (variant != 17) {
                this.stream = new ArrayDeque<>();
                return;
            }
            // default pool: 5 idle connections kept for 5 minutes
            this.stream = new RealConnectionPool(TaskRunner.INSTANCE, 5, 5L, TimeUnit.MINUTES);
        }
    }

    public Encoder(Payload payload) {
        this.variant = 15;
        this.stream = payload;
    }

    /**
     * Writes a single zero byte, which Element.encode calls twice to form the end-of-contents
     * marker.
     */
    public int writeNull() throws IOException {
        ((OutputStream) this.stream).write(0);
        return 1;
    }

    /**
     * Returns the bytes written. Lengths up to 127 use one byte, and negative lengths use the
     * indefinite marker 0x80. Otherwise a byte of 0x80 plus the byte count comes first, then the
     * value big-endian with no leading zero bytes. Example: 300 gives 0x82 0x01 0x2C and returns
     * 3.
     */
    public int writeLength(int length) throws IOException {
        if (length <= 127) {
            ((OutputStream) this.stream).write(length < 0 ? 128 : length);
            return 1;
        }
        byte[] buff5 = new byte[5];
        int i = 4;
        while (length > 0) {
            buff5[i] = (byte) length;
            length >>= 8;
            i--;
        }
        int l = 4 - i;
        ((OutputStream) this.stream).write(l | 128);
        ((OutputStream) this.stream).write(buff5, i + 1, l);
        return l + 1;
    }

    public int writeBytes(byte[] buff) throws IOException {
        ((OutputStream) this.stream).write(buff);
        return buff.length;
    }

    /**
     * A missing stream, a missing key and any read error all answer false, the error case after
     * logging a warning.
     */
    public boolean readFlag(String key) {
        try {
            SharedPreferences prefs = (SharedPreferences) this.stream;
            if (prefs == null) {
                return false;
            }
            return prefs.getBoolean(key, false);
        } catch (Throwable e) {
            Log.w("GmscoreFlag", "Error while reading from SharedPreferences ", e);
            return false;
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast to T, so the original throwable propagates unchanged and the
        // method never returns normally.
        throw (T) thrown;
    }
}
