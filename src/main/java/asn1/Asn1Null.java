package asn1;

import java.io.IOException;

/*
 *  ASN.1 NULL, universal tag 5.
 *   
 *  The encoding of an object of this type has a zero length.
 */
/**
 * The DER Null type.
 * 
 */
public final class Asn1Null extends Asn1Object 
{
	public static final Asn1Tag TAG = new Asn1Tag(0, false, 5);

    /** Shared instance */
    public static Asn1Null NULL = new Asn1Null(null);

    @Override
/**
 * Return the ASN1Tag for this object type
 * 
 * @return Asn1Tag -- the ASN1Tag
 */
    public final Asn1Tag getTag() {
        return TAG;
    }
    
	/**
	 * Construct an ASN.1 object from a byte array
	 *
	 * @param content
	 */
	public Asn1Null(byte[] content) 
	{
		super(TAG, content);
        if (content != null && content.length != 0) {
            throw new IllegalArgumentException("content is not null");
        }
    }

	/**
	 * Write this object to an encoder.
	 */
    @Override
    public final void encode(Encoder out) throws IOException {
        out.writeHeader(tag);
        out.writeLength(0);
    }

    /**
     * Return the textual representation of a null.
     */
    @Override
    public final String toString() {
        return "null";
    }
}
