/*
 * An ASN.1 SEQUENCE holding only INTEGERs, kept in values in their encoded order. Built from
 * values, it encodes each as an INTEGER; read from a stream, decode() collects INTEGERs until the
 * sequence ends. Subclasses give the positions their meaning.
 */
package rsa;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.Asn1Integer;
import asn1.Encoder;

/** A SEQUENCE of INTEGERs, the shape of the PKCS#1 RSA keys. */
public abstract class IntegerSequence extends Asn1Constructed {
    public List<BigInteger> values;

    public IntegerSequence(BigInteger... values) {
        super(SEQUENCE_TAG);
        // List.of makes values unmodifiable and throws on a null element.
        this.values = List.of(values);
    }

    public IntegerSequence(Asn1InputStream in) {
        super(in, SEQUENCE_TAG);
    }

    @Override
    public void decode(Asn1InputStream in) {
        values = new ArrayList<>();
        while (!atEnd(in)) {
            values.add(new Asn1Integer(in).getValue());
        }
    }

    @Override
    public void encodeContents(Encoder encoder) throws IOException {
        for (BigInteger value : values) {
            new Asn1Integer(value).encode(encoder);
        }
    }
}
