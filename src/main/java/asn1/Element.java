/*
 * Reads and rewrites a generic ASN.1 element whose tag and length come from the stream, without
 * knowing its type in advance. readContent splits constructed content into child Elements
 * recursively and keeps primitive content as raw bytes. encode writes the header through an
 * Encoder and re-serializes children into a cached buffer when needed. toString picks a typed
 * wrapper by universal tag to format primitive values.
 */
package asn1;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import ids.OidCodec;

public final class Element extends Asn1Object {
    /**
     * Cached serialized children of a constructed element, filled by the first encode and reused
     * afterwards, so later edits to children are not reflected once it is set.
     */
    public byte[] encodedContent;

    public Element(Asn1InputStream is) {
        super(is);
    }

    @Override
    public final Asn1Tag getTag() {
        return tag;
    }

    @Override
    public final void encode(Encoder encoder) throws IOException {
        encoder.writeHeader(this.tag);
        byte[] content = this.content;
        boolean constructed = this.tag.constructed;
        if (constructed) {
            content = this.encodedContent;
        }
        // Children are encoded into a separate in-memory Encoder first, because their total size
        // must be known before the length can be written.
        if (constructed && content == null) {
            int itemsCount;
            int i;
            ByteSink bs = new ByteSink();
            Encoder enc = new Encoder(bs);
            if (this.tag.constructed) {
                if (this.children != null) {
                    itemsCount = this.children.size();
                    for (i = 0; i < itemsCount; i++) {
                        this.children.get(i).encode(enc);
                    }
                } else {
                    enc.writeBytes(this.content);
                }
            } else {
                enc.writeBytes(this.content);
            }
            content = bs.toByteArray();
            this.encodedContent = content;
        }
        // A negative length marks indefinite form: writeLength emits 0x80, then the content, then
        // two zero bytes as the end-of-contents marker.
        if (this.length < 0) {
            encoder.writeLength(this.length);
            encoder.writeBytes(content);
            encoder.writeNull();
            encoder.writeNull();
            return;
        }
        encoder.writeLength(content.length);
        ((OutputStream) encoder.stream).write(content);
    }

    @Override
    public final void readContent(Asn1InputStream is) {
        // Zero length gives empty content and, for constructed tags, an empty child list rather
        // than null.
        if (this.length == 0) {
            this.content = new byte[0];
            if (this.tag.constructed) {
                this.children = new ArrayList<>();
            }
        } else if (this.tag.constructed) {
            ArrayList<Asn1Object> items = new ArrayList<>();
            Element child;
            // Indefinite length: children are read one by one until the end-of-contents element,
            // which is consumed but not stored.
            if (this.length < 0) {
                child = new Element(is);
                while (true) {
                    // an end-of-contents marker closes an indefinite-length encoding
                    if (child.length == 0 && child.tag.shortNumber == 0) {
                        break;
                    }
                    items.add(child);
                    child = new Element(is);
                }
                this.children = items;
                this.content = null;
                return;
            }
            // Definite length: endPos is the stream offset just past this content. Each child is
            // stored after the next one is read, and the last one read is added once the position
            // reaches endPos, so a positive length always yields at least one child.
            int endPos = is.position + this.length;
            child = new Element(is);
            while (true) {
                if (is.position >= endPos) {
                    break;
                }
                items.add(child);
                child = new Element(is);
            }
            items.add(child);
            this.children = items;
            this.content = null;
        } else {
            this.content = is.readBytes(this.length);
        }
    }

    @Override
    public final String toString() {
        if (this.tag.equals(BooleanValue.TAG)) {
            // BER reads any non-zero content byte as true.
            return String.valueOf(this.content[0] != (byte) 0);
        } else if (this.tag.equals(Asn1Integer.TAG)) {
            return new Asn1Integer(this.content).getValue().toString();
        } else {
            if (this.tag.equals(BitString.TAG)) {
                return new BitString(this.tag, this.length, this.content).toString();
            } else if (this.tag.equals(Asn1OctetString.TAG)) {
                return new Asn1OctetString(this.content).toString();
            } else if (this.tag.equals(Asn1Null.TAG)) {
                // The Asn1Null object is only constructed, not used, and the text is always null.
                new Asn1Null(this.content);
                return "null";
            } else if (this.tag.equals(Asn1ObjectIdentifier.TAG)) {
                // The content bytes are decoded into an identifier by OidCodec and printed in its
                // text form.
                return Asn1ObjectIdentifier.getInstance(OidCodec.decode(this.content)).getOid().text;
            } else if (this.tag.equals(Enumerated.TAG)) {
                return new Enumerated(this.content).getInteger().toString();
            } else if (this.tag.equals(Utf8String.TAG)) {
                return new Utf8String(this.content).getString();
            } else if (this.tag.equals(PrintableString.TAG)) {
                return new PrintableString(this.content).getString();
            } else if (this.tag.equals(NumericString.TAG)) {
                return new NumericString(this.content).getString();
            } else if (this.tag.equals(IA5String.TAG)) {
                return new IA5String(this.content).getString();
            } else if (this.tag.equals(UtcTime.TAG)) {
                return new UtcTime(this.content).getDate().toString();
            } else if (this.tag.equals(GeneralizedTime.TAG)) {
                return new GeneralizedTime(this.content).getDate().toString();
            } else if (this.tag.equals(VisibleString.TAG)) {
                return new VisibleString(this.content).getString();
            } else if (this.tag.equals(BmpString.TAG)) {
                return new BmpString(this.content).getString();
            } else {
                return super.toString();
            }
        }
    }
}
