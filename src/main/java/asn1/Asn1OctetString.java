package asn1;

import java.util.Arrays;

public class Asn1OctetString extends Asn1Object 
{
    public static final Asn1Tag TAG = new Asn1Tag(0, false, 4);
	
	public Asn1OctetString(Asn1InputStream is) 
	{
		super(is, TAG);
	}

	/**
	 * Construct an Asn1OctetString object with the specified content (as a byte array)
	 * 
	 * @param content -- content (as a byte array)
	 */
	public Asn1OctetString(byte [] content) 
	{
		super(TAG, content);
	}
	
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
		if (!Asn1OctetString.class.isInstance(o))
		{
			return false;
		}
		
		Asn1Object other = (Asn1OctetString)o;
		return Arrays.equals(this.content, other.content);
    }
	
	/**
	 * Get the Asn1Tag object associated with this ASN1 object
	 */
	@Override
	public final Asn1Tag getTag() 
	{
		return TAG;
	}
}
