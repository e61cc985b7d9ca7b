package asn1;

import java.io.IOException;

import app.codec.der.errors.DecodeException;
import lombok.SneakyThrows;

/**
 * A constructed object whose contents are other objects: subclasses read them in decode and
 * write them in encodeContents.
 */
public abstract class Asn1Constructed extends Asn1Object
{
	public static final Asn1Tag SEQUENCE_TAG = new Asn1Tag(0, true, 16);

	/** Stream position where the contents end; -1 while reading indefinite-length contents. */
	public int endPosition;

	public Asn1Constructed(Asn1Tag tag)
	{
		super(tag);
	}

	public Asn1Constructed(Asn1InputStream in, Asn1Tag tag)
	{
		super(in, tag);
	}

	public Asn1Constructed(Asn1Tag outerTag, Asn1InputStream in, Asn1Tag tag)
	{
		super(outerTag, in, tag);
	}

	/** The encoding of one object with that tag and content. */
	public static byte[] wrap(Asn1Tag tag, byte[] content) throws IOException
	{
		ByteSink sink = new ByteSink();
		Encoder out = new Encoder(sink);
		out.writeHeader(tag);
		out.writeLength(content.length);
		out.writeBytes(content);
		return sink.toByteArray();
	}

	public abstract void decode(Asn1InputStream in);

	public abstract void encodeContents(Encoder encoder) throws IOException;

	@Override
	public Asn1Tag getTag()
	{
		return tag;
	}

	/** True when the contents of this object have all been read. */
	public final boolean atEnd(Asn1InputStream in)
	{
		if (endPosition >= 0)
		{
			return in.position >= endPosition;
		}
		Asn1Tag next = in.peek();
		return next == null || next.shortNumber == 0;
	}

	@Override
	@SneakyThrows
	public void readContent(Asn1InputStream in)
	{
		endPosition = length < 0 ? -1 : in.position + length;
		decode(in);
		if (length < 0)
		{
			in.readObject();
			if (in.readLength() != 0)
			{
				throw new DecodeException("EOC not found");
			}
		}
		else if (in.position != endPosition)
		{
			throw new DecodeException("Constructed content length mismatch");
		}
	}

	@Override
	public void encode(Encoder out) throws IOException
	{
		ByteSink byteSink = new ByteSink();
		encodeContents(new Encoder(byteSink));
		out.writeHeader(tag);
		out.writeLength(byteSink.size());
		out.writeBytes(byteSink.toByteArray());
	}
}
