package asn1;

/** A primitive object whose content is a character string. */
public abstract class Asn1Primitive extends Asn1Object
{
	public Asn1Primitive(Asn1Tag tag, byte[] content)
	{
		super(tag, content);
	}

	public abstract String getString();

	@Override
	public String toString()
	{
		return getString();
	}
}
