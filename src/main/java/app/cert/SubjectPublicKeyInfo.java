package app.cert;

import algorithms.AlgorithmNames;
import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.BitString;
import asn1.Encoder;
import ids.Oid;
import ids.OidCodec;
import rsa.RsaPublicKeyEncoder;

import java.io.IOException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

/**
 * The subjectPublicKey of a certificate subject and an algorithm identifier.
 * 
 * <pre>
 * SubjectPublicKeyInfo ::= SEQUENCE
 * {
 * 
 *     algorithm               AlgorithmIdentifier,
 *     subjectPublicKey        BIT STRING 
 * }
 * </pre>
 */
public final class SubjectPublicKeyInfo extends Asn1Constructed {
  /** An algorithm identifier for the subjectPublicKeyField field. */
  public AlgorithmIdentifier algorithmIdentifier;

  /** Certificate subject's public key. */
  public BitString publicKeyBits;

  public SubjectPublicKeyInfo(PublicKey key) {
    super(SEQUENCE_TAG);
    
    // The OID map is looked up by the upper-cased name, so its keys must be upper case: "dsa" and
    // "DSA" resolve alike.
    String name = key.getAlgorithm();
    // transform to upper case, because DSA != dsa
    name = name.toUpperCase();
    String oid = AlgorithmNames.oidsByAlgorithm.get(name);
    Oid algorithmOid = (oid == null) ? null : OidCodec.parse(oid);
    // An algorithm with no mapped OID is rejected before any key encoding. The message uses the
    // name as the key reported it.
    if (algorithmOid == null) {
      throw new IllegalArgumentException(key.getAlgorithm() + " not support");
    }
    
    // The identifier built here carries NULL parameters.
    algorithmIdentifier = new AlgorithmIdentifier(algorithmOid); 
    
    // Only RSA keys produce key bits. A key whose algorithm maps to an OID but is not an
    // RSAPublicKey falls through to the exceptions below.
    if (key instanceof RSAPublicKey) {
      RSAPublicKey rsaKey = (RSAPublicKey) key;  
      BigInteger modulus = rsaKey.getModulus();
      BigInteger exponent = rsaKey.getPublicExponent(); 
      RsaPublicKeyEncoder keyEncoder = new RsaPublicKeyEncoder(modulus, exponent);
      
      final int PAD = 0;
      byte[] content = keyEncoder.getEncoded();
      publicKeyBits = new BitString(content, PAD);
      return;
    }
    
    // DSA gets its own message; any other mapped algorithm gets the generic one.
    if (key.getAlgorithm().equalsIgnoreCase("DSA")) {
      throw new IllegalArgumentException("DSA not support yet");
    }
    
    throw new IllegalArgumentException(key.getAlgorithm() + " not support");
  }

  /**
   * Construct a SubjectPublicKeyInfo from DER encoded bytes.
   */
  public SubjectPublicKeyInfo(Asn1InputStream in) {
    super(in, SEQUENCE_TAG);
  }

  /**
   * Encode the fields of a SubjectPublicKeyInfo instance.
   *
   * @throws java.io.IOException If an I/O error occurs during encoding.
   * @param encoder The output stream.
   */
  @Override
  public void encodeContents(Encoder encoder) throws IOException {
    algorithmIdentifier.encode(encoder);
    encoder.writeHeader(publicKeyBits.tag);
    encoder.writeLength(publicKeyBits.length);
    encoder.writeBytes(publicKeyBits.content);
  }

  /**
   * Decode and initialize the fields of a SubjectPublicKeyInfo.
   *
   * @param in The input data stream.
   */
  @Override
  public void decode(Asn1InputStream in) {
    // The algorithm identifier precedes the key bits, matching the order in encodeContents.
    algorithmIdentifier = new AlgorithmIdentifier(in);
    publicKeyBits = new BitString(in);
  }

  /**
   * Compare two SubjectPublicKeyInfo objects; only the same instance is equal.
   *
   * @return True if the same instance and false otherwise.
   * @param o An input SubjectPublicKeyInfo object.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }

    if (o instanceof SubjectPublicKeyInfo == false) {
      return false;
    }

    return false;
  }

} // SubjectPublicKeyInfo
