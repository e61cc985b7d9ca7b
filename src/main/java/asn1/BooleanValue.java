/*
 * Represents an ASN.1 BOOLEAN with one content byte. The byte-array constructor and fromBytes
 * accept only 0x00 or 0xFF, and fromBytes hands back the shared FALSE and TRUE instances instead
 * of new objects.
 */
package asn1;

public final class BooleanValue extends Asn1Object {
    public static final Asn1Tag TAG = new Asn1Tag(0, false, 1);
    public static BooleanValue FALSE = new BooleanValue(new byte[1]);
    public static BooleanValue TRUE = new BooleanValue(new byte[]{-1});

    @Override
    public final Asn1Tag getTag() {
        return TAG;
    }

    public BooleanValue(Asn1InputStream is) {
        super(is, TAG);
    }

    public BooleanValue(byte[] content) {
        super(TAG, content);
        // Example: {0x01} is rejected here even though isTrue would read it as true.
        if (content.length != 1 || (content[0] != (byte) 0 && content[0] != (byte) -1)) {
            throw new IllegalArgumentException("boolean content incorrect");
        }
    }

    public final boolean isTrue() {
        // Any non-zero byte reads as true, so this test does not itself require 0xFF.
        return this.content[0] != (byte) 0;
    }

    public static BooleanValue fromBytes(byte[] content) {
        if (content.length == 1) {
            if (content[0] == (byte) 0) {
                return FALSE;
            }
            if (content[0] == (byte) -1) {
                return TRUE;
            }
        }
        throw new IllegalArgumentException("boolean content incorrect");
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!BooleanValue.class.isInstance(o)) {
            return false;
        }
        // Compares truth values only, so any two instances holding 0xFF are equal.
        return isTrue() == ((BooleanValue) o).isTrue();
    }

    @Override
    public final String toString() {
        return String.valueOf(isTrue());
    }
}
