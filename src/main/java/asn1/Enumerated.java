/*
 * Wraps an ASN.1 ENUMERATED value, decoding its content lazily into a cached BigInteger that
 * equals, hashCode and toString all use.
 */
package asn1;

import java.math.BigInteger;

public class Enumerated extends Asn1Object {
    public static final Asn1Tag TAG = new Asn1Tag(0, false, 10);
    public BigInteger integer;

    public Enumerated(byte[] content) {
        super(TAG, content);
    }

    @Override
    public final Asn1Tag getTag() {
        return TAG;
    }

    public final BigInteger getInteger() {
        if (this.integer == null) {
            // Content is read as big-endian two's complement, so {FF} is -1 and {00, FF} is 255;
            // empty content makes BigInteger throw NumberFormatException.
            this.integer = new BigInteger(this.content);
        }
        return this.integer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!Enumerated.class.isInstance(o)) {
            return false;
        }
        return getInteger().equals(((Enumerated) o).getInteger());
    }

    @Override
    public int hashCode() {
        return getInteger().hashCode();
    }

    @Override
    public String toString() {
        return getInteger().toString();
    }
}
