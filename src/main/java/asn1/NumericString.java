/*
 * NumericString, universal tag 18, whose content is read as ASCII text.
 */
package asn1;

public final class NumericString extends AsciiString
{
	public static final Asn1Tag TAG = new Asn1Tag(0, false, 18);

	public NumericString(byte[] content)
	{
		super(TAG, content);
	}

	@Override
	public Asn1Tag getTag()
	{
		return TAG;
	}
}
