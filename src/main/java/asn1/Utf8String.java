/*
 * UTF8String, universal tag 12. A Java string is stored as its UTF-8 bytes, and getString decodes
 * those bytes back as UTF-8.
 */
package asn1;

import java.nio.charset.StandardCharsets;

public final class Utf8String extends Asn1Primitive
{
	public static final Asn1Tag TAG = new Asn1Tag(0, false, 12);

	public Utf8String(byte[] content)
	{
		super(TAG, content);
	}

	public Utf8String(String s)
	{
		super(TAG, s.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getString()
	{
		return new String(content, StandardCharsets.UTF_8);
	}

	@Override
	public Asn1Tag getTag()
	{
		return TAG;
	}
}
