/*
 * Parses an X.509 certificate SEQUENCE from DER bytes and writes it back. decode reads the
 * to-be-signed part, the signature algorithm and the signature BIT STRING in the order the
 * SEQUENCE holds them, and encodeContents writes them in that same order.
 */
package app.x509;

import java.io.IOException;

import app.cert.AlgorithmIdentifier;
import app.cert.TbsCertificate;
import asn1.Asn1Constructed;
import asn1.Asn1InputStream;
import asn1.BitString;
import asn1.Encoder;

/**
 * Certificate ::= SEQUENCE { tbsCertificate, signatureAlgorithm, signatureValue BIT STRING }.
 */
public final class CertStructure extends Asn1Constructed {
    public TbsCertificate tbsCertificate;
    public AlgorithmIdentifier signatureAlgorithm;
    public BitString signature;

    public CertStructure(byte[] der) {
        super(new Asn1InputStream(der), SEQUENCE_TAG);
    }

    @Override
    public void decode(Asn1InputStream in) {
        tbsCertificate = new TbsCertificate(in);
        signatureAlgorithm = new AlgorithmIdentifier(in);
        // The signature keeps its leading unused-bits byte in its content until getBytes splits it
        // off.
        signature = new BitString(in);
    }

    @Override
    public void encodeContents(Encoder encoder) throws IOException {
        tbsCertificate.encode(encoder);
        signatureAlgorithm.encode(encoder);
        signature.encode(encoder);
    }
}
