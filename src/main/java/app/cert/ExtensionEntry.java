package app.cert;

import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.Asn1ObjectIdentifier;
import asn1.Asn1OctetString;
import asn1.BooleanValue;
import asn1.Encoder;

import java.io.IOException;

/**
 * Certificate extension entry.
 * 
 * <pre>
 * Extension ::= SEQUENCE
 * {
 * 
 *     extnID          OBJECT IDENTIFIER,
 *     critical        BOOLEAN DEFAULT FALSE,
 *     extnValue       OCTET STRING 
 * }
 * </pre>
 */
public final class ExtensionEntry extends Asn1Constructed {
  /** The OID identifying an extension. */
  public Asn1ObjectIdentifier extnId;

  /** An optional boolean value indicating if an extension is critical. */
  public BooleanValue critical;

  /**
   * The value of an extension containing a ASN.1 serialization of the
   * extension content.
   */
  public Asn1OctetString extnValue;

  /**
   * Encode the fields of a ExtensionEntry instance.
   *
   * @throws java.io.IOException If an I/O error occurs during encoding.
   * @param encoder Outputs stream to write encoded data.
   */
  @Override
  public void encodeContents(Encoder encoder) throws IOException {
    // Output order is extnID, critical, extnValue, which is the order decode expects.
    encoder.writeHeader(extnId.tag);
    encoder.writeLength(extnId.length);
    encoder.writeBytes(extnId.content);

    // A missing critical flag is left out, so a DEFAULT FALSE that was absent on input stays
    // absent on output.
    if (critical != null) {
      encoder.writeHeader(critical.tag);
      encoder.writeLength(critical.length);
      encoder.writeBytes(critical.content);
    }

    encoder.writeHeader(extnValue.tag);
    encoder.writeLength(extnValue.length);
    encoder.writeBytes(extnValue.content);
  }

  /** Construct a ExtensionEntry from DER encoded bytes. */
  public ExtensionEntry(Asn1InputStream in) {
    super(in, SEQUENCE_TAG);
  }

  /**
   * Decode and initialize the fields of a ExtensionEntry instance.
   *
   * @param in The input stream.
   */
  @Override
  public void decode(Asn1InputStream in) {
    extnId = new Asn1ObjectIdentifier(in);
    // The boolean is read only when the next tag is BOOLEAN. Otherwise the next element is taken
    // as extnValue.
    if (in.peek().equals(BooleanValue.TAG)) {
      critical = new BooleanValue(in);
    }

    extnValue = new Asn1OctetString(in);
  }

} // ExtensionEntry
