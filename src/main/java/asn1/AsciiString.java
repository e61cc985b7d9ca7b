package asn1;

import java.nio.charset.StandardCharsets;

/** A character string type whose content is ASCII. */
public abstract class AsciiString extends Asn1Primitive
{
	public AsciiString(Asn1Tag tag, byte[] content)
	{
		super(tag, content);
	}

	@Override
	public String getString()
	{
		return new String(content, StandardCharsets.US_ASCII);
	}
}
