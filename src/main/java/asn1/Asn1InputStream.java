package asn1;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import lombok.SneakyThrows;

/**
 * Wrapper around a raw InputStream that tracks any unread lookahead
 * tag and keeps a count of the bytes read so far.
 */
public class Asn1InputStream 
{
    public InputStream	inputStream;
    public int			position;

	// Single-tag lookahead
    public Asn1Tag		peeked = null;
    public int			peekPosition;

	// Initial buffer size for content reads; the buffer grows as data arrives
	private static final int READ_BLOCK_SIZE = 8192;
	
	/**
	 * Construct an ASN.1 input stream from the specified stream
	 * 
	 * @param is -- input stream that provides the data
	 */
	public Asn1InputStream(InputStream is) 
	{
		inputStream = is;
		position = 0;
	}

	/**
	 * Construct an ASN.1 input stream as a ByteArrayInputStream
	 * 
	 * @param bytes -- array of bytes
	 */
	public Asn1InputStream(byte[] bytes) 
	{
		inputStream = new ByteArrayInputStream(bytes);
		position = 0;
	}
	
	/**
	 * Read the next object tag.
	 * 
	 * @return Asn1Tag -- object tag
	 */
	public Asn1Tag readObject()
	{
		Asn1Tag stashed = peeked;
		if (stashed != null)
		{
			peeked = null;
			position = peekPosition;
			return stashed;
		}
		return readTag(true);
	}

	/**
	 * Read the next object tag.
	 * 
	 * @param failOnEof -- true if EOF must throw, false if it returns null
	 * @return Asn1Tag -- object tag
	 */
	@SneakyThrows
	public final Asn1Tag readTag(boolean failOnEof) 
	{
        int t = readByte();
		if (t < 0)
		{
			position--;
			if (failOnEof)
			{
				throw new EOFException();
			}            
			else
			{
				return null;
			}
		}
		
 		int tagNo = t & 0x1f;
        // Long form
        if ((tagNo == 0x1f)) 
		{
            int b;
			tagNo = 0;
            while (((b = readByte()) >= 0) &&  
                   (b & 0x80) != 0) 
			{
                tagNo = tagNo << 7
                        | (b & 0x7f);
            }
            if (b < 0) 
			{
                throw new EOFException();
            }
 
            tagNo = tagNo << 7
                    | b & 0x7f;
        }
		
		return new Asn1Tag(t, tagNo);
	}

	/**
	 * Peek one tag deep.
	 * Repeated peeks do not advance the input stream, and
	 * the position of the peek is the position of the tag head.
	 * 
	 * @return Asn1Tag -- object tag
	 */
	public Asn1Tag peek()
	{
		Asn1Tag p = peeked;
		if (p == null)
		{
			int posn = position;
			p = peeked = readTag(false);
			peekPosition = position;
			position = posn;
		}
		
		return p;
	}
 	
	/**
	 * Read object length.
	 * 
	 * @return int -- object length
	 */
	@SneakyThrows
	public int readLength() 
	{
	    int length = readByte();
	        
	    if ((length & 0x80) != 0) 
		{ // long form
	        length &= 0X7F;
		
	        if (length == 0) 
			{
	            length = -1;// indefinite length
				
	        } 
			else 
			{
	            if (length > 4) 
				{
	                throw new IOException(
	                        "LENGTH exceeded max size.");
	            }
				
	            int count = length;
	            length = 0;
	            while (count > 0) 
				{
	                length = (length << 8)
	                         | (readByte() & 0xff);
	                count--;
	            }
	            if (length < 0)
				{
	                throw new IOException(
	                        "LENGTH exceeded max size.");
	            }
	        }
	    }
    
		return length;
	}

	/**
	 * Read raw bytes for a length (as read by {@link #readLength()}).
	 * 
	 * @param length
	 * @return byte[]
	 */
	@SneakyThrows
	public byte[] readBytes(int length)
	{
		byte[] bytes = new byte[Math.min(length, READ_BLOCK_SIZE)];
		int blockOffset = 0;
		while (blockOffset < length)
		{
			if (peeked != null)
			{
				throw new IllegalStateException();
			}
			
			if (blockOffset == bytes.length)
			{
				int grown = (int) Math.min((long) length, (long) bytes.length * 2);
				bytes = Arrays.copyOf(bytes, grown);
			}
			
			int read = inputStream.read(bytes, blockOffset, bytes.length - blockOffset);
			position += read;
            
			if (read < 0)
			{
                throw new EOFException();
            }
            
            blockOffset += read;
        }

		return bytes;
	}
	
	/**
	 * Read one byte from the underlying stream
	 * @return int -- the byte
	 */
	@SneakyThrows
	public int readByte()
	{
		if (peeked != null)
		{
			throw new IllegalStateException();
		}
		
		int byteValue = inputStream.read();
		position++;
		return byteValue;
	}
}
