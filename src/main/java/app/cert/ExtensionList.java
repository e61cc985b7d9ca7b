package app.cert;

import asn1.Asn1InputStream;
import asn1.Asn1Object;
import asn1.Asn1Sequence;
import asn1.Asn1Tag;

/** A list of Extension instances. */
public final class ExtensionList extends Asn1Sequence {
  /** Construct an ExtensionList with the given tag from the input stream. */
  public ExtensionList(Asn1Tag tag, Asn1InputStream in) {
    // The given tag is the outer wrapper, such as [3] in TbsCertificate, around a SEQUENCE OF
    // extensions.
    super(tag, in, SEQUENCE_OF_TAG);
  }

  /**
   * Create the ExtensionEntry instance that corresponds to the next position
   * in the input stream.
   *
   * @return The next element.
   * @param in The DER input stream.
   */
  @Override
  public Asn1Object createItem(Asn1InputStream in) {
    // Every item is decoded as an ExtensionEntry, and TbsCertificate relies on this when it casts
    // the items.
    return new ExtensionEntry(in);
  }

} // ExtensionList
