package app.cert;

import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.Asn1Null;
import asn1.Asn1Object;
import asn1.Asn1ObjectIdentifier;
import asn1.Element;
import asn1.Encoder;
import ids.Oid;

import java.io.IOException;

/**
 * In the 1988 syntax used in many Internet Standards, AlgorithmIdentifier is
 * obtained from the certificate profile as follows:
 * 
 * AlgorithmIdentifier ::= SEQUENCE 
 * {
 * 
 *     algorithm               OBJECT IDENTIFIER,
 *     parameters              ANY DEFINED BY algorithm OPTIONAL 
 * }
 */
public final class AlgorithmIdentifier extends Asn1Constructed {
  /** The OID of the algorithm. */
  public Asn1ObjectIdentifier algorithmId;

  /** An encoded value that may be present based on the type of AlgorithmId. */
  public Asn1Object parameters;

  /**
   * Encode the fields of an AlgorithmIdentifier instance.
   *
   * @throws java.io.IOException If an I/O error occurs during encoding.
   * @param encoder Output stream to write encoded data.
   */
  @Override
  public void encodeContents(Encoder encoder) throws IOException {
    // The OID is written from its stored tag, length and contents. Parameters follow only when
    // non-null, so a null parameters field encodes as a SEQUENCE holding just the OID.
    encoder.writeHeader(algorithmId.tag);
    encoder.writeLength(algorithmId.length);
    encoder.writeBytes(algorithmId.content);
    if (parameters != null) {
      parameters.encode(encoder);
    }
  }

  /**
   * Construct an AlgorithmIdentifier for the given algorithm with NULL parameters.
   * 
   * @param algorithmId A valid OID instance.
   */
  public AlgorithmIdentifier(Oid algorithmId) {
    super(SEQUENCE_TAG);
    this.algorithmId = Asn1ObjectIdentifier.getInstance(algorithmId);
    // Parameters default to an explicit ASN.1 NULL, so encoding this instance always emits the
    // NULL element after the OID.
    this.parameters = Asn1Null.NULL;
  }

  /**
   * Construct an AlgorithmIdentifier from DER encoded bytes.
   */
  public AlgorithmIdentifier(Asn1InputStream in) {
    super(in, SEQUENCE_TAG);
  }

  /**
   * Decode and initialize the fields of an AlgorithmIdentifier instance.
   *
   * @param in Input stream containing DER encoded bytes.
   */
  @Override
  public void decode(Asn1InputStream in) {
    algorithmId = new Asn1ObjectIdentifier(in);
    // When the SEQUENCE ends after the OID, parameters stay null. That differs from an explicit
    // NULL, which is read as an element.
    if (atEnd(in)) {
      return;
    }
    // Parameters are kept as a generic element because their type depends on the algorithm OID.
    parameters = new Element(in);
  }

  // override Object
  /**
   * Compare two AlgorithmIdentifier objects for equality.
   *
   * @return true if equal and false otherwise.
   * @param o An input AlgorithmIdentifier object.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    
    if (o == null) {
      return false;
    }

    if (o instanceof AlgorithmIdentifier == false) {
      return false;
    }

    AlgorithmIdentifier x = (AlgorithmIdentifier) o;

    if (algorithmId.equals(x.algorithmId) == false) {
      return false;
    }

    // An absent parameters field matches only another absent one. An explicit NULL is a different
    // value from absence.
    return parameters == null ? x.parameters == null : parameters.equals(x.parameters);
  }

} // AlgorithmIdentifier
