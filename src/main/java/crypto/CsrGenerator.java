package crypto;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;
import java.util.List;

import app.cert.AlgorithmIdentifier;
import app.cert.SubjectPublicKeyInfo;
import asn1.Asn1Constructed;
import asn1.Asn1Integer;
import asn1.Asn1InputStream;
import asn1.Asn1Tag;
import asn1.BitString;
import asn1.ByteSink;
import asn1.Encoder;
import ids.OidCodec;
import lombok.SneakyThrows;
import name.Name;
import pem.PemBlock;
import rsa.RsaKeyImpl;

/** Builds the PKCS#10 certificate request the server issues a certificate for. */
public final class CsrGenerator {
    private static final Asn1Tag ATTRIBUTES_TAG = new Asn1Tag(128, true, 0);

    /**
     * The request for subject dn over the public half of the stored key, signed with it
     * (SHA256withRSA), as a PEM. keyPem is the encrypted PEM, opened with password; hashAlgorithm 4
     * (SHA-256) and format 0 (PEM) are the only ones the server takes.
     */
    @SneakyThrows
    public String generateCsr(String keyPem, String password, String dn, int hashAlgorithm, int format) {
        Encoder pem = new Encoder(keyPem);
        pem.decrypt(password);
        RsaKeyImpl key = new RsaKeyImpl(new Asn1InputStream(((PemBlock) pem.stream).data));
        List<BigInteger> values = key.values;

        ByteSink info = new ByteSink();
        Encoder infoOut = new Encoder(info);
        new Asn1Integer(BigInteger.ZERO).encode(infoOut);
        new Name(dn).encode(infoOut);
        new SubjectPublicKeyInfo(KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(values.get(1), values.get(2)))).encode(infoOut);
        infoOut.writeBytes(Asn1Constructed.wrap(ATTRIBUTES_TAG, new byte[0]));
        byte[] requestInfo = Asn1Constructed.wrap(Asn1Constructed.SEQUENCE_TAG, info.toByteArray());

        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(key.toPrivateKey());
        signer.update(requestInfo);
        ByteSink request = new ByteSink();
        Encoder requestOut = new Encoder(request);
        requestOut.writeBytes(requestInfo);
        new AlgorithmIdentifier(OidCodec.parse("1.2.840.113549.1.1.11")).encode(requestOut);
        new BitString(signer.sign(), 0).encode(requestOut);
        byte[] der = Asn1Constructed.wrap(Asn1Constructed.SEQUENCE_TAG, request.toByteArray());
        return "-----BEGIN CERTIFICATE REQUEST-----\n"
                + Base64.getMimeEncoder(64, new byte[]{'\n'}).encodeToString(der)
                + "\n-----END CERTIFICATE REQUEST-----\n";
    }
}
