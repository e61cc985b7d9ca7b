package validity;

import java.io.IOException;

import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.Asn1Time;
import asn1.Encoder;
import asn1.GeneralizedTime;
import asn1.UtcTime;

/** Validity ::= SEQUENCE { notBefore Time, notAfter Time }, each UTCTime or GeneralizedTime. */
public final class Validity extends Asn1Constructed {
    public Asn1Time notBefore;
    public Asn1Time notAfter;

    /** syntax is the version of the certificate syntax the period belongs to. */
    public Validity(Asn1InputStream in, int syntax) {
        super(in, SEQUENCE_TAG);
    }

    private static Asn1Time readTime(Asn1InputStream in) {
        return in.peek().equals(UtcTime.TAG) ? new UtcTime(in) : new GeneralizedTime(in);
    }

    @Override
    public void decode(Asn1InputStream in) {
        notBefore = readTime(in);
        notAfter = readTime(in);
    }

    @Override
    public void encodeContents(Encoder encoder) throws IOException {
        notBefore.encode(encoder);
        notAfter.encode(encoder);
    }
}
