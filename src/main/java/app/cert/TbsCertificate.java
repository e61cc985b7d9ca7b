package app.cert;

import asn1.Asn1Constructed;
import asn1.Asn1Integer;
import asn1.Asn1InputStream;
import asn1.Asn1Tag;
import asn1.BitString;
import asn1.Encoder;
import extensions.KeyUsage;
import name.Name;
import ids.Oid;
import ids.OidCodec;
import validity.Validity;

import java.io.IOException;

/**
 * A sequence of data objects associated with a subject.
 * 
 * <pre>
 * TBSCertificate ::= SEQUENCE 
 * {
 * 
 *     version                 [0]    Version OPTIONAL,
 *     serialNumber                   CertificateSerialNumber,
 *     signature                      SignatureAlgorithmIdentifier,
 *     issuer                         Name,
 *     validity                       ValidityPeriod,
 *     subject                        Name,
 *     subjectPublicKeyInfo           SubjectPublicKeyInfo,
 *     issuerUniqueID          [1]    IMPLICIT UniqueIdentifier OPTIONAL,
 *     subjectUniqueID         [2]    IMPLICIT UniqueIdentifier OPTIONAL,
 *     extensions              [3]    Extensions OPTIONAL 
 * }
 * </pre>
 */
public final class TbsCertificate extends Asn1Constructed {
  /** The version field tag. */
  public static final Asn1Tag VERSION_TAG = new Asn1Tag(128, true, 0);
  /** The issuerUniqueIdField field tag. */
  public static final Asn1Tag ISSUER_UNIQUE_ID_TAG = new Asn1Tag(128, false, 1);
  /** The subjectUniqueIdField field tag. */
  public static final Asn1Tag SUBJECT_UNIQUE_ID_TAG = new Asn1Tag(128, false, 2);
  /** The extensions field tag. */
  public static final Asn1Tag EXTENSIONS_TAG = new Asn1Tag(128, true, 3);
  /** The optional version of the Certificate. */
  public Asn1Integer versionField;

  /** A positive integer number assigned to a Certificate by the CA. */
  public Asn1Integer serialNumberField;

  /** An identifier for the signature algorithm used by the CA to sign the Certificate. */
  public AlgorithmIdentifier signatureField;

  /** The name of the CA that has signed the Certificate. */
  public Name issuerField;

  /** The validityField period time of the Certificate. */
  public Validity validityField;

  /** A label associated with the owner of a certificate public key. */
  public Name subjectField;

  /** The public key of a certificate subject and an algorithm identifier. */
  public SubjectPublicKeyInfo subjectPublicKeyField;

  /** An OPTIONAL label for a certificate issuer object. */
  public BitString issuerUniqueIdField;

  /** An OPTIONAL label for a certificate subject object. */
  public BitString subjectUniqueIdField;

  /** OPTIONAL Certificate extensions. */
  public ExtensionList extensionsField;

  /**
   * Encode the fields of a TbsCertificate instance.
   *
   * @throws java.io.IOException if an I/O error occurs
   * @param encoder The output data stream.
   */
  @Override
  public void encodeContents(Encoder encoder) throws IOException {
    // Fields are written in the ASN.1 SEQUENCE order because decode reads them by position.
    // Reordering these calls breaks round-tripping.
    if (versionField != null) {
      versionField.encodeExplicit(encoder, VERSION_TAG);
    }

    encoder.writeHeader(serialNumberField.tag);
    encoder.writeLength(serialNumberField.length);
    encoder.writeBytes(serialNumberField.content);
    signatureField.encode(encoder);
    issuerField.encode(encoder);
    validityField.encode(encoder);
    subjectField.encode(encoder);
    subjectPublicKeyField.encode(encoder);

    if (issuerUniqueIdField != null) {
      // The unique IDs carry IMPLICIT [1] and [2] tags, which replace the BIT STRING tag. Decode
      // tells them apart by tag number alone.
      encoder.writeHeader(ISSUER_UNIQUE_ID_TAG);
      encoder.writeLength(issuerUniqueIdField.length);
      encoder.writeBytes(issuerUniqueIdField.content);
    }

    if (subjectUniqueIdField != null) {
      encoder.writeHeader(SUBJECT_UNIQUE_ID_TAG);
      encoder.writeLength(subjectUniqueIdField.length);
      encoder.writeBytes(subjectUniqueIdField.content);
    }

    if (extensionsField != null) {
      // Extensions are wrapped in the explicit [3] tag, matching the tag decode passes to
      // ExtensionList.
      extensionsField.encodeExplicit(encoder, EXTENSIONS_TAG);
    }
  }

  /**
   * Construct a TbsCertificate from DER/BER encoded bytes.
   */
  public TbsCertificate(Asn1InputStream in) {
    super(in, SEQUENCE_TAG);
  }

  /**
   * Decode and initialize the fields of a TbsCertificate.
   *
   * @param in The input data stream.
   */
  @Override
  public void decode(Asn1InputStream in) {
    // Any context-class tag in first position is taken as version [0]. The serial number that
    // otherwise starts the sequence is a universal INTEGER.
    if (in.peek().tagClass == 128) {
      versionField = new Asn1Integer(VERSION_TAG, in);
    }

    serialNumberField = new Asn1Integer(in);
    signatureField = new AlgorithmIdentifier(in);
    issuerField = new Name(in);
    validityField = new Validity(in, 1);
    subjectField = new Name(in);
    subjectPublicKeyField = new SubjectPublicKeyInfo(in);
    // Every field after subjectPublicKeyInfo is optional. Stopping at the end of the sequence
    // leaves the remaining fields null.
    if (atEnd(in)) {
      return;
    }

    int no = in.peek().tagNumber;
    // Only the tag number is compared, not the tag class.
    if (no == ISSUER_UNIQUE_ID_TAG.tagNumber) {
      issuerUniqueIdField = new BitString(in, ISSUER_UNIQUE_ID_TAG);
    }

    if (atEnd(in)) {
      return;
    }

    if (in.peek().tagNumber == SUBJECT_UNIQUE_ID_TAG.tagNumber) {
      subjectUniqueIdField = new BitString(in, SUBJECT_UNIQUE_ID_TAG);

      // When nothing follows subjectUniqueID, decoding stops and extensionsField stays null.
      if (in.peek() == null) {
        return;
      }
    }

    if (atEnd(in)) {
      return;
    }

    // Any element still left at this point is read as the [3] extensions list.
    extensionsField = new ExtensionList(EXTENSIONS_TAG, in);
    
    // id-ce-keyUsage OBJECT IDENTIFIER ::=  { id-ce 15 }  
    Oid keyUsage = OidCodec.parse("2.5.29.15");
    ExtensionEntry extension = null;
    // Only the first keyUsage entry is taken; later entries with the same OID are skipped.
    for (int i = 0; i < extensionsField.size(); ++i) {
      ExtensionEntry ext = (ExtensionEntry) extensionsField.items.get(i);
      if (keyUsage.equals(ext.extnId.getOid()) == false) {
        continue;
      }
      
      extension = ext;
      break;
    }
    
    if (extension != null) {
      // These are the contents inside the extnValue OCTET STRING, the encoding of the KeyUsage
      // value itself.
      byte[] value = extension.extnValue.content;
      // value is in DER encoded form which is supposed to be an octets.
      // the decoded key usage is not kept
      KeyUsage usage = new KeyUsage(new Asn1InputStream(value));
    }
  }

}
