package asn1;

import java.nio.charset.StandardCharsets;

public final class NumericString extends Asn1Primitive
{
	public static final Asn1Tag TAG = new Asn1Tag(0, false, 18);

	public NumericString(byte[] content)
	{
		super(TAG, content);
	}

	@Override
	public String getString()
	{
		return new String(content, StandardCharsets.US_ASCII);
	}

	@Override
	public Asn1Tag getTag()
	{
		return TAG;
	}
}
