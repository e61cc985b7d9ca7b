package crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import asn1.Encoder;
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
     * alg,iv"), under the key Encoder.decrypt derives from the passphrase and the IV.
     */
    public static String encryptKey(String algorithm, byte[] der, byte[] iv, byte[] passphrase)
            throws GeneralSecurityException {
        String transformation = PemCiphers.CIPHER_NAMES.get(OidCodec.fromName(algorithm).text);
        if (transformation == null || !transformation.startsWith("DES")) {
            throw new NoSuchAlgorithmException(algorithm);
        }
        String keyAlgorithm = transformation.substring(0, transformation.indexOf('/'));
        byte[] key = new byte[keyAlgorithm.equals("DES") ? 8 : 24];
        Encoder.deriveKey(key, passphrase, iv);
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
