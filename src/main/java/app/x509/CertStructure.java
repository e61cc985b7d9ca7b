package app.x509;

import java.io.IOException;

import app.cert.KeyIdentifier;
import app.cert.TbsCertificate;
import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.Encoder;
import asn1.OctetString;

/**
 * Certificate ::= SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue BIT STRING }.
 */
public final class CertStructure extends Asn1Constructed {
    public TbsCertificate tbsCertificate;
    public KeyIdentifier signatureAlgorithm;
    public OctetString signature;

    public CertStructure(byte[] der) {
        super(new Asn1InputStream(der), SEQUENCE_TAG);
    }

    @Override
    public void decode(Asn1InputStream in) {
        tbsCertificate = new TbsCertificate(in);
        signatureAlgorithm = new KeyIdentifier(in);
        signature = new OctetString(in);
    }

    @Override
    public void encodeContents(Encoder encoder) throws IOException {
        tbsCertificate.encode(encoder);
        signatureAlgorithm.encode(encoder);
        signature.encode(encoder);
    }
}
