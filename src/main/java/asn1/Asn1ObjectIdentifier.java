/*
 * Wraps an ASN.1 OBJECT IDENTIFIER (universal tag 6), holding both the raw content bytes and an
 * Oid value. Whichever one is missing is filled in lazily through OidCodec. getInstance hands out
 * one shared instance per Oid from a synchronized map. Equality and hashing go by the decoded Oid,
 * so an object read from a stream matches one built from an Oid.
 */
package asn1;

import ids.Oid;
import ids.OidCodec;

import java.util.HashMap;

/*
 *  ASN.1 OBJECT IDENTIFIER
 */
public final class Asn1ObjectIdentifier extends Asn1Object 
{
	public static final HashMap<Oid, Asn1ObjectIdentifier> cache = new HashMap<>();

	public final static Asn1Tag TAG = new Asn1Tag(0, false, 6);

	public Oid oid; 

	/**
	 * The encoded bytes are stored on the Oid itself, so a later instance for the same Oid reuses
	 * them instead of encoding again.
	 */
	private static byte[] encodedOid(Oid oid) 
	{
		if (oid.encoded == null) 
		{
			oid.encoded = OidCodec.encode(oid.components);
		}
		
		return oid.encoded;
	}
	
	public final Oid getOid()
	{
		if (this.oid == null)
		{
			this.oid = OidCodec.decode(this.content);
		}
		
		return this.oid;
	}	
	 @Override
	 public final int hashCode() 
	 {
		 // Decodes the content the same way getOid does, so the hash always comes from the Oid
		 // value, just as equals does.
		 if (this.oid == null)
		 {
			 this.oid = OidCodec.decode(this.content);
		 }
			 
		 return this.oid.hashCode();
	 }
	 
	 @Override
	 public final String toString()
	 {
		 return this.getOid().text;
	 }
	 
	@Override
	public final Asn1Tag getTag() 
	{
		return Asn1ObjectIdentifier.TAG;
	}

	public Asn1ObjectIdentifier(Asn1InputStream is)
	{
		super(is, Asn1ObjectIdentifier.TAG);
	}

	/**
	 * Return the cached object for the given OID, creating and caching it if absent.
	 *
	 * @param oid the OID value
	 * @return an Asn1ObjectIdentifier instance
	 */
	public static Asn1ObjectIdentifier getInstance(Oid oid)
	{
		// Locking the map makes the lookup and the put one atomic step, so two threads asking for
		// the same Oid get one instance.
		synchronized (Asn1ObjectIdentifier.cache)
		{
			Asn1ObjectIdentifier asn1ObjectIdentifier = Asn1ObjectIdentifier.cache.get(oid);

			if (asn1ObjectIdentifier == null)
			{
				asn1ObjectIdentifier = new Asn1ObjectIdentifier(oid);
				Asn1ObjectIdentifier.cache.put(oid, asn1ObjectIdentifier);
			}

			return asn1ObjectIdentifier;
		}
	}

	public Asn1ObjectIdentifier(Oid oid) 
	{
		super(TAG, encodedOid(oid));
		this.oid = oid;
	}
	   
	@Override
	public final boolean equals(Object o)
	{
		if (o == this)
			return true;

		if (o == null)
			return false;

		if (!(o instanceof Asn1ObjectIdentifier))
		{
			return false;
		}
		
		Asn1ObjectIdentifier other = (Asn1ObjectIdentifier)o;	
		
		return this.getOid().equals(other.getOid());
	}
}
