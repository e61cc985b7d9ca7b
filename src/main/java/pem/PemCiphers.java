/*
 * Maps dotted cipher OIDs to JCE transformation names, all CBC with PKCS5 padding; two AES OIDs
 * share one name, and an unlisted OID looks up as null.
 */
package pem;

import java.util.HashMap;
import java.util.Map;

/** Cipher OIDs to their JCE transformations. */
public final class PemCiphers {
    public static final Map<String, String> CIPHER_NAMES = new HashMap<>();

    static {
        CIPHER_NAMES.put("1.3.14.3.2.7", "DES/CBC/PKCS5Padding");
        CIPHER_NAMES.put("1.2.840.113549.3.7", "DESede/CBC/PKCS5Padding");
        CIPHER_NAMES.put("2.16.840.1.101.3.4.1.2", "AES/CBC/PKCS5Padding");
        CIPHER_NAMES.put("2.16.840.1.101.3.4.1.42", "AES/CBC/PKCS5Padding");
    }
}
