/*
 * VisibleString, universal tag 26, whose content is read as ASCII text.
 */
package asn1;

public final class VisibleString extends AsciiString
{
	public static final Asn1Tag TAG = new Asn1Tag(0, false, 26);

	public VisibleString(byte[] content)
	{
		super(TAG, content);
	}

	@Override
	public Asn1Tag getTag()
	{
		return TAG;
	}
}
