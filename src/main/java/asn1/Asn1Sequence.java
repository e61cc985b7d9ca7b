/*
 * Reads and writes a SEQUENCE OF whose element type is chosen by the subclass. decode calls
 * createItem again and again until atEnd reports that the contents are used up, and encodeContents
 * writes the items back in list order.
 */
package asn1;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** SEQUENCE OF: items are read by createItem until the contents end. */
public abstract class Asn1Sequence extends Asn1Constructed
{
	public static final Asn1Tag SEQUENCE_OF_TAG = SEQUENCE_TAG;

	public List<Asn1Object> items;

	public Asn1Sequence(Asn1Tag outerTag, Asn1InputStream in, Asn1Tag tag)
	{
		super(outerTag, in, tag);
	}

	public abstract Asn1Object createItem(Asn1InputStream in);

	@Override
	public void decode(Asn1InputStream in)
	{
		items = new ArrayList<>();
		// Empty contents give an empty list.
		while (!atEnd(in))
		{
			items.add(createItem(in));
		}
	}

	@Override
	public void encodeContents(Encoder encoder) throws IOException
	{
		for (Asn1Object item : items)
		{
			item.encode(encoder);
		}
	}

	public final int size()
	{
		return items.size();
	}
}
