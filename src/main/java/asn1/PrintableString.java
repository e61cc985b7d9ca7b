/*
 * Converts between a Java String and ASCII content bytes for PrintableString. The String
 * constructor encodes up front, and getString decodes on the first call and then caches.
 */
package asn1;

import app.codec.der.errors.CharsetUnavailableException;

import java.io.UnsupportedEncodingException;

/*
 *  ASN.1 PrintableString, universal tag 19, content held as ASCII.
 */
public final class PrintableString extends Asn1Primitive 
{
    public static final Asn1Tag TAG = new Asn1Tag(0, false, 19);

	public String string;
	
	/**
	 * This is a static helper, so it can run inside the super(...) call, before the object exists.
	 * It wraps the checked charset exception in an unchecked one.
	 */
	private static byte[] asciiBytes(String s) 
	{
		try 
		{
			return s.getBytes("ASCII");
		}
		catch (UnsupportedEncodingException e) 
		{
			throw new CharsetUnavailableException(e);
		}
	}
	
	public PrintableString(String string) throws UnsupportedEncodingException
	{
		super(TAG, asciiBytes(string));
    }

	@Override
	public final String getString() 
	{
		// A value built from a String still decodes its content here, because the constructor
		// leaves the string field null.
		if (string == null) 
		{
			try 
			{
				string = new String(content, "ASCII");
			} 
			catch (UnsupportedEncodingException e) 
			{
				throw new CharsetUnavailableException(e);
			}
		}
		return string;
	}

    public PrintableString(byte[] content) 
	{
        super(TAG, content);
    }
    
    @Override
    public final Asn1Tag getTag() 
	{
        return TAG;
    }
}
