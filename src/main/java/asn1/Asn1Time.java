package asn1;

import java.util.Date;
import java.util.TimeZone;

/** UTCTime and GeneralizedTime: content is the time text, read as UTC. */
public abstract class Asn1Time extends Asn1Object
{
	public static final TimeZone TIME_ZONE = TimeZone.getTimeZone("UTC");

	public Asn1Time(Asn1InputStream is, Asn1Tag tag)
	{
		super(is, tag);
	}

	public Asn1Time(Asn1Tag tag, byte[] content)
	{
		super(tag, content);
	}

	public abstract Date getDate();
}
