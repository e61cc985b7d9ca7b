/*
 * Turns a UTCTime's text into a Date. The text is parsed on the first getDate call and the result
 * is cached.
 */
package asn1;

import java.util.Calendar;
import java.util.Date;

import app.codec.der.errors.MalformedTimeException;

/** UTCTime: YYMMDDHHMM[SS]Z; years 50-99 are 19xx, 00-49 are 20xx. */
public final class UtcTime extends Asn1Time
{
	public static final Asn1Tag TAG = new Asn1Tag(0, false, 23);

	public Date date;

	public UtcTime(Asn1InputStream is)
	{
		super(is, TAG);
	}

	public UtcTime(byte[] content)
	{
		super(TAG, content);
	}

	@Override
	public Asn1Tag getTag()
	{
		return TAG;
	}

	private int digits(int i)
	{
		return Character.digit((char) content[i], 10) * 10 + Character.digit((char) content[i + 1], 10);
	}

	@Override
	public Date getDate()
	{
		if (date == null)
		{
			int length = content.length;
			// Only the 11-byte YYMMDDHHMMZ form and the 13-byte YYMMDDHHMMSSZ form pass, and both
			// must end in Z, so an offset such as +0100 is rejected.
			if ((length != 11 && length != 13) || content[length - 1] != 'Z')
			{
				throw new MalformedTimeException(new String(content));
			}
			int year = digits(0);
			Calendar cal = Calendar.getInstance(TIME_ZONE);
			cal.clear();
			// Year 49 becomes 2049 and year 50 becomes 1950. Calendar months count from zero,
			// hence the minus one, and the short form gets 0 seconds.
			cal.set(year < 50 ? 2000 + year : 1900 + year, digits(2) - 1, digits(4), digits(6), digits(8),
					length == 13 ? digits(10) : 0);
			date = cal.getTime();
		}
		return date;
	}
}
