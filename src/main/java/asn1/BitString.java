/*
 * Models an ASN.1 BIT STRING. Its encoded content is one leading byte giving the count of unused
 * trailing bits, followed by the bit bytes. Content arrives from a stream, from a tag and length,
 * or as raw bytes. getBytes splits it lazily and caches the result in bytes and unusedBits, which
 * toString then prints as hex.
 */
package asn1;

public class BitString extends Asn1Object {
    public static final Asn1Tag TAG = new Asn1Tag(0, false, 3);
    public byte[] bytes;
    public int unusedBits;

    @Override
    public final Asn1Tag getTag() {
        return TAG;
    }

    public BitString(Asn1InputStream is) {
        super(is, TAG);
    }

    public BitString(Asn1InputStream is, Asn1Tag expected) {
        super(is, expected);
    }

    public BitString(Asn1Tag tag, int length, byte[] content) {
        super(tag, length, content);
    }

    public BitString(byte[] content) {
        super(TAG, content);
    }

    public BitString(byte[] bs, int unusedBits) {
        super(TAG, prependZero(bs));
        this.bytes = bs;
        this.unusedBits = 0;
    }

    // content starts with the unused-bits byte, always 0 here
    private static byte[] prependZero(byte[] bs) {
        byte[] content = new byte[bs.length + 1];
        System.arraycopy(bs, 0, content, 1, bs.length);
        content[0] = 0;
        return content;
    }

    @Override
    public String toString() {
        byte[] bytes = getBytes();
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            // Pads values below 16 so each byte prints as two hex digits, e.g. 0x0A gives 0a
            // before the final uppercasing.
            if (b < 16) {
                str = str + "0";
            }
            str = str + Integer.toString(b, 16);
        }
        if (this.unusedBits != 0) {
            str = str + "," + this.unusedBits;
        }
        return str.toUpperCase();
    }

    public final byte[] getBytes() {
        if (this.bytes == null) {
            // Content must hold at least the leading byte, because an empty array gives a negative
            // size here. Example: content {03, 0A, F0} yields bytes {0A, F0}, unusedBits 3, and
            // toString then prints 0AF0,3.
            byte[] buff = new byte[(this.content.length - 1)];
            System.arraycopy(this.content, 1, buff, 0, buff.length);
            this.unusedBits = this.content[0] & 255;
            this.bytes = buff;
        }
        return this.bytes;
    }
}
