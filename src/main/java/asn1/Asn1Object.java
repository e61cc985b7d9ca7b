package asn1;

import app.codec.der.errors.DecodeException;
import app.codec.der.errors.EncodeException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

// ===
//
// />
//   <  The root abstract class for objects that represent ASN.1 primitives or 
//      constructors.
//   \>
//
// ===
public abstract class Asn1Object
{
	/** Cached hash code. */
	public int cachedHash = 0;
	
	public Asn1Tag		explicitTag = null;
	public int			explicitLength = 0;
    public Asn1Tag		tag;
	public int			length;		// -1 for indefinite-length encoding
    public byte[]		content;	// raw content octets
	
	public List<Asn1Object> children;
    
	public abstract Asn1Tag getTag();
	
    public Asn1Object() {}
	
    public Asn1Object(Asn1Tag tag, byte[] content) 
	{
		this.tag = tag;
        this.content = content;
		
        if (content != null) 
		{
            this.length = content.length;
        } 
		else 
		{
            this.length = 0;
        }
    }
       
    public Asn1Object(Asn1Tag tag, int length, byte[] content) 
	{
		this.tag = tag;

        if (length != -1 && length != content.length) 
		{
            throw new IllegalArgumentException("length incorrect");
        }
		this.length = length;
        this.content = content;
    }
       
    public Asn1Object(Asn1Tag tag) 
	{
		this.tag = tag;
    }
	
	public void encode(Encoder out) throws IOException 
	{
		out.writeHeader(tag);
		out.writeLength(length);
		out.writeBytes(content);
	}

	/**
	 * Write this object wrapped in the given explicit tag.
	 * An indefinite explicit length is closed with end-of-contents octets.
	 */
	public final void encodeExplicit(Encoder out, Asn1Tag outerTag) throws IOException
	{
		out.writeHeader(outerTag);
		ByteSink byteSink = new ByteSink();
		encode(new Encoder(byteSink));
		byte[] bytes = byteSink.toByteArray();
		int outerLength = this.explicitLength;
		if (outerLength < 0)
		{
			out.writeLength(outerLength);
			((OutputStream) out.stream).write(bytes);
			out.writeNull();
			out.writeNull();
			return;
		}
		out.writeLength(bytes.length);
		((OutputStream) out.stream).write(bytes);
	}

	public void readContent(Asn1InputStream is)
	{
		if (length == 0)
		{
			content = new byte[0];
			return;
		}

		content = is.readBytes(length);
	}

	/**
	 * Build an object from an {@link Asn1Tag}, 
     * an {@link Asn1InputStream}, and a separately passed {@link Asn1Tag}.  
 	 *
     * <p>The encoded object has this structure:</p>
     * <blockquote>
     * <p><i>(explicit tag</i>, L<sub>explicit</sub>) <i><b>(object tag</b></i>, L<sub>object</sub>) contents</p>
     * </blockquote>
     * 
     * <p>Read the <i>(explicit tag</i> (using the expected outer explicit tag), verify the explicit tag, then 
     * read the <i><b>(object tag</b></i> (using the expected object tag), verify the object tag.  Finally, read
     * the contents into {@link #content} and check the end of the explicit encoding.</p>
     * 
     * 
     * @param asn1Tag --- explicit outer tag
     * @param is --- ASN.1 input stream from which the objectis to be read
     * @param objectTag -- object tag to expect inside the outer tag
	 */	
    @SneakyThrows
    public Asn1Object(Asn1Tag asn1Tag, Asn1InputStream is, Asn1Tag objectTag) 
    {
        explicitTag = is.readObject();
        if (!explicitTag.equals(asn1Tag))
            throw new DecodeException("Unexpected explicit tag: " + explicitTag.toString());
        
        explicitLength = is.readLength();
        if (explicitLength == 0)
            throw new DecodeException("Invalid explicit tagged object length");
        
        int start = is.position;

        tag = is.readObject();
        if (!tag.equals(objectTag))
            throw new DecodeException("Unexpected tag: " + tag.toString());		

        length = is.readLength();
        
        if (length < 0 && !tag.constructed)
            throw new DecodeException("Primitive asn1 object should not be indefinite-length encoding");
        
        readContent(is);
		
        if (explicitLength < 0) 
        {
            if (is.readByte() != 0x00 || is.readByte() != 0x00)
            {
                throw new DecodeException("EOC not found");
            }
        } 

        else if (is.position != start + explicitLength)
        {
            if (is.position < start + explicitLength)
            {
                throw new DecodeException("Tagged content too short");
            }
            else
            {
                throw new DecodeException("Tagged content too long");
            }
        }
    }
    
	/**
	 * 
	 * Build an object from an Asn1InputStream
	 * 
	 * @param is -- input stream
	 */
	@SneakyThrows
	public Asn1Object(Asn1InputStream is) 
	{
        tag = is.readObject();

        length = is.readLength();
		
        if (length < 0 && !tag.constructed)
            throw new DecodeException("Primitive asn1 object should not be indefinite-length encoding"); 
		
		readContent(is);
    }
	
	/* 
     * Build an object from an Asn1InputStream and an expected tag.
	 *
	 */	
    @SneakyThrows
    public Asn1Object(Asn1InputStream is, Asn1Tag expectedTag) 
	{
        tag = is.readObject();
        if (!tag.equals(expectedTag))
            throw new DecodeException("Unexpected tag: " + tag.toString());		
            
		length = is.readLength();
        
        if (length < 0 && !tag.constructed)
            throw new DecodeException("Primitive asn1 object should not be indefinite-length encoding");
        
		readContent(is);
    }

	public final byte[] getEncoded() 
	{
		ByteSink byteSink = new ByteSink();
        Encoder encoder = new Encoder(byteSink);
        try 
		{
           encode(encoder);
        }         
        catch (IOException e) 
		{
            throw new EncodeException(e);
        }
        
		return byteSink.toByteArray();
    }
    
    /**
     * Indicates whether some other object is "equal to" this one.
     * @param o  the reference object with which to compare.
     * @return   <code>true</code> if this object is the same as the obj
     *           argument; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) 
            return true;

        if (o == null)
		   return false;

		if (!(o instanceof Asn1Object))
		{
			return false;
		}
		
		Asn1Object other = (Asn1Object) o;

		if (content == null && other.content == null)
		{
			return Arrays.equals(this.getEncoded(), other.getEncoded());
		}
		if (!getTag().equals(other.getTag()))
		{
			return false;
		}
		
		return Arrays.equals(this.content, other.content);
    }

    @Override
    public int hashCode() {

        if (cachedHash != 0) 
        {
            return cachedHash;
        }
        
        int hash = 0;
    	byte[] bytes;
    	if (content == null)
    	{
    		bytes = this.getEncoded();
    	} 
    	else
    	{
    		hash = this.getTag().tagClass;
    		bytes = content;
    	}
    	
        for (int i = 0; i != bytes.length; i++) {
            hash += bytes[i];
        }
        
        cachedHash = hash;

        return hash;
    }

    @Override
    public String toString() 
	{
        StringBuilder sb = new StringBuilder();
        sb.append(tag.toString() + ";");

 		if (content != null) 
		{
			for (int i = 0; i < content.length; i++) 
			{
				int b = content[i] & 0xff;

				if (b < 0x10) 
				{
					sb.append('0');
				}
				sb.append(Integer.toString(b, 16).toUpperCase());
			}
		} 
		
        return sb.toString();
    }
}
