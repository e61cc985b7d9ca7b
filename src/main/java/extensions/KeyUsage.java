package extensions;

import asn1.Asn1InputStream;
import asn1.BitString;

/** The keyUsage extension's value: a BIT STRING whose bits are the allowed usages. */
public final class KeyUsage extends BitString {
    public KeyUsage(Asn1InputStream in) {
        super(in);
    }
}
