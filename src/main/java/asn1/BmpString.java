/*
 * Holds an ASN.1 BMPString, converting between Java strings and content bytes as big-endian UTF-16
 * with no byte order mark, and caching the decoded text in value.
 */
package asn1;

import java.io.UnsupportedEncodingException;

import app.codec.der.errors.CharsetUnavailableException;

public class BmpString extends Asn1Primitive {
    public static final Asn1Tag TAG = new Asn1Tag(0, false, 30);
    public String value;

    @Override
    public final Asn1Tag getTag() {
        return TAG;
    }

    public BmpString(byte[] content) {
        super(TAG, content);
    }

    public BmpString(String s) throws UnsupportedEncodingException {
        super(TAG, encodeBmp(s));
    }

    private static byte[] encodeBmp(String s) {
        try {
            // Each UTF-16 code unit becomes two bytes, high byte first, so "A" encodes as 00 41. A
            // missing charset surfaces as the unchecked CharsetUnavailableException.
            return s.getBytes("UnicodeBigUnmarked");
        } catch (UnsupportedEncodingException e) {
            throw new CharsetUnavailableException(e);
        }
    }

    @Override
    public final String getString() {
        if (this.value == null) {
            try {
                this.value = new String(this.content, "UnicodeBigUnmarked");
            } catch (UnsupportedEncodingException e) {
                throw new CharsetUnavailableException(e);
            }
        }
        return this.value;
    }
}
