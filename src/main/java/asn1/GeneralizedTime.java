/*
 * Holds an ASN.1 GeneralizedTime (universal tag 24) as ASCII content and parses it into a Date on
 * the first getDate call. The layout is four year digits, then two digits each for month, day,
 * hour and minute, then optional seconds. A final 'Z' or a signed hhmm offset closes it. The
 * result is computed in Asn1Time.TIME_ZONE and cached in date.
 */
package asn1;

import app.codec.der.errors.MalformedTimeException;

import java.util.Calendar;
import java.util.Date;

public class GeneralizedTime extends Asn1Time 
{
    public static final Asn1Tag TAG  = new Asn1Tag(0, false, 24);
    
    public Date date;
    
    @Override
    public final Asn1Tag getTag()
    {
        return TAG;
    }
    
    // parse 'character' time into Java Date object
    @Override
    public final Date getDate() 
	{
        if (date == null)
		{
            int year = Character.digit((char)content [0], 10) * 1000 +
                       Character.digit((char)content [1], 10) * 100  +
                       Character.digit((char)content [2], 10) * 10   +
                       Character.digit((char)content [3], 10);
            
            int month   = Character.digit((char)content [4], 10) * 10 + Character.digit((char)content [5], 10);
            int day     = Character.digit((char)content [6], 10) * 10 + Character.digit((char)content [7], 10);
            int hours   = Character.digit((char)content [8], 10) * 10 + Character.digit((char)content [9], 10);
            int minutes = Character.digit((char)content [10], 10) * 10 + Character.digit((char)content [11], 10);
            int seconds = 0;
            
            int length = content.length;
            // Only total lengths of 15 (seconds then Z) and 19 (seconds then a five-byte offset)
            // carry seconds. For any other length, i points at byte 12, right after the minutes.
            int i;
            if (length == 15 || length == 19)
			{
                seconds = Character.digit((char)content [12], 10) * 10 + Character.digit((char)content[13], 10);
                i = 14;
             }
			 else
			 {
                i = 12;
             }
			
			// Out-of-range fields are rejected here, because Calendar would otherwise roll them
			// into the next unit instead of failing.
			if (month <= 0 || month > 12 || day <= 0 || day > 31 || hours >= 24 || minutes >= 60 || seconds >= 60)
			{
				throw new MalformedTimeException(new String(content));
			}
        
            int adj = 0;
            int sub = 0;
            char q = (char)content[i];
			// The offset converts local time to the zone's time. For "+0130", adj becomes -1 and
			// sub becomes -30, so a local 13:00 becomes 11:30. A '-' offset adds instead.
			if (q == '-' || q == '+')
			{
				adj = Character.digit((char)content[i + 1], 10) * 10
					+ Character.digit((char)content[i + 2], 10);
				sub = Character.digit((char)content[i + 3], 10) * 10
					+ Character.digit((char)content[i + 4], 10);
				if (adj >= 12 || sub >= 60)
				{
					throw new MalformedTimeException(new String(content));
				}
				if (content[i] == '+')
				{
					adj = -adj;
					sub = -sub;
				}
			}
			else if (q != 'Z')
			{
				throw new MalformedTimeException(new String(content));
			}
			Calendar cal = Calendar.getInstance(Asn1Time.TIME_ZONE);
			cal.set(year, month - 1, day, hours, minutes, seconds);
			// Era 1 makes the four-digit year count forward from year one.
			cal.set(Calendar.ERA, 1);
			cal.add(Calendar.HOUR, adj);
			cal.add(Calendar.MINUTE, sub);
			// getInstance starts at the current time, and set() leaves the milliseconds untouched,
			// so they are cleared to make equal content give equal Dates.
			cal.set(Calendar.MILLISECOND, 0);
            this.date = cal.getTime();
        }
        
        return this.date;
    }
    
	/**
	 * Parse part of the encoding, the contents.
	 * 
	 * @param is
	 */
    public GeneralizedTime(Asn1InputStream is) 
	{
        super(is, TAG);
     }
	 
	/**
	 * Construct an ASN.1 object from a byte array
	 *
	 * @param content
	 */
    public GeneralizedTime(byte[] content) 
	{
		super(TAG, content);
     }

}
