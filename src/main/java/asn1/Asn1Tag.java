package asn1;

/**
 * An ASN.1 identifier: class (0 universal, 64 application, 128 context, 192 private), the
 * constructed bit and the tag number. shortNumber is the identifier byte of the low tag number
 * form.
 */
public final class Asn1Tag
{
	public final int tagClass;
	public final boolean constructed;
	public final int tagNumber;
	public final int shortNumber;

	public Asn1Tag(int tagClass, boolean constructed, int tagNumber)
	{
		this.tagClass = tagClass;
		this.constructed = constructed;
		this.tagNumber = tagNumber;
		this.shortNumber = tagClass | (constructed ? 32 : 0) | Math.min(tagNumber, 31);
	}

	/** Builds the tag from its first identifier byte and the (possibly long form) tag number. */
	public Asn1Tag(int firstByte, int number)
	{
		this(firstByte & 0xc0, (firstByte & 0x20) != 0, number);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Asn1Tag)) return false;
		Asn1Tag other = (Asn1Tag) o;
		return tagClass == other.tagClass && constructed == other.constructed && tagNumber == other.tagNumber;
	}

	@Override
	public int hashCode()
	{
		return (tagClass | (constructed ? 32 : 0)) * 31 + tagNumber;
	}

	@Override
	public String toString()
	{
		return "[" + tagClass + (constructed ? ",C," : ",P,") + tagNumber + "]";
	}
}
