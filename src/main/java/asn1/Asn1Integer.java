package asn1;

import java.math.BigInteger;

/*
 *  ASN.1 INTEGER, universal tag 2.
 *   
 *   Integer values are encoded in two's complement binary.
 */

/**
 * An <code>Asn1Integer</code> object represents
 * a 2's complement big-endian integer of practically unlimited size.
 * 
 */
public class Asn1Integer extends Asn1Object 
{
	public static final Asn1Tag TAG = new Asn1Tag(0, false, 2);

    // cache the value
	public BigInteger value;
    
	/**
	 * Return value object
	 * 
	 * @return BigInteger -- integer value
	 */
    public final BigInteger getValue() 
	{
		if (value == null)
		{
            value = new BigInteger(content);
        }
        return value;
    }

	/**
	 * Construct an Asn1Integer object from an Asn.1 tag and an Asn1Inputstream object
	 * 
	 * @param asn1Tag -- the object's tag
	 * @param is -- the Asn1InputStream
	 */
	public Asn1Integer(Asn1Tag asn1Tag, Asn1InputStream is)
	{
		super(asn1Tag, is, TAG);
	}
	
	/**
	 * Construct an ASN.1 object from an Asn1Inputstream object
	 * 
	 * @param is -- the Asn1InputStream
	 */
	public Asn1Integer(Asn1InputStream is)
	{
		super(is, TAG);
	}

	/**
	 * Construct an ASN1 object from a BigInteger value
	 * 
	 * @param bigInt
	 */
	public Asn1Integer(BigInteger bigInt) 
	{
        super(TAG, bigInt.toByteArray());
        value = bigInt;
    }

	/**
	 * Construct an ASN.1 object from a byte array
	 * 
	 * @param content -- byte array
	 */
	public Asn1Integer(byte[] content) 
	{
		super(TAG, content);
    }
	
	/**
	 * Return the tag of this object type
	 */
	@Override
	public final Asn1Tag getTag() 
	{
		return TAG;
	}
	
	/**
	 * Return true if this object is equal to the argument
	 * 
	 * @return boolean -- true if equal
	 */
    @Override
    public boolean equals(Object o) 
	{
		if (this == o)
		{
			return true;
		}
        
		if (o == null)
		{
			return false;
		}
        
		if (!Asn1Integer.class.isInstance(o))
		{
			return false;
		}
		
		Asn1Integer asn1Integer = (Asn1Integer)o;
		
		return  getValue().equals(asn1Integer.getValue());
    }
    
	/**
	 * For debugging; return human-readable value
	 * 
	 * @return String -- human-readable value
	 */
	@Override
	public String toString() 
	{
		return getValue().toString();
	}
}
