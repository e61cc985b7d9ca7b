package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ids.OidCodec;
import pem.PemCiphers;

/**
 * The certificate library's protection of what it stores and sends: the private key as an
 * encrypted PEM, and the certificate as the digest the server keeps of what it issued.
 */
public final class Checks {
    public final int version;

    public Checks(int version) {
        this.version = version;
    }

    /** SHA-256 of the text, Base64: the server compares it with its own digest of the certificate. */
    public String encryptText(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.trim().getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The DER key encrypted under the passphrase as a traditional encrypted PEM ("DEK-Info:
     * alg,iv"); the key is derived from MD5 digests of the passphrase and the first 8 IV bytes.
     */
    public static String encryptKey(String algorithm, byte[] der, byte[] iv, byte[] passphrase)
            throws GeneralSecurityException {
        String transformation = PemCiphers.CIPHER_NAMES.get(OidCodec.fromName(algorithm).text);
        if (transformation == null || !transformation.startsWith("DES")) {
            throw new NoSuchAlgorithmException(algorithm);
        }
        String keyAlgorithm = transformation.substring(0, transformation.indexOf('/'));
        byte[] key = new byte[keyAlgorithm.equals("DES") ? 8 : 24];
        byte[] digest = new byte[0];
        for (int filled = 0; filled < key.length; filled += digest.length) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(digest);
            md5.update(passphrase);
            md5.update(iv, 0, 8);
            digest = md5.digest();
            System.arraycopy(digest, 0, key, filled, Math.min(digest.length, key.length - filled));
        }
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, keyAlgorithm), new IvParameterSpec(iv));
        StringBuilder ivHex = new StringBuilder();
        for (byte b : iv) {
            ivHex.append(String.format("%02X", b));
        }
        return "-----BEGIN RSA PRIVATE KEY-----\nProc-Type: 4,ENCRYPTED\nDEK-Info: " + algorithm + "," + ivHex
                + "\n\n" + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(cipher.doFinal(der))
                + "\n-----END RSA PRIVATE KEY-----\n";
    }
}
