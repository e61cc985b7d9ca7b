/*
 * A PKCS#1 RSA private key held as an INTEGER sequence. Building it from components puts the
 * version 0 first, and toPrivateKey() turns either a built or a decoded sequence into a JCE
 * private key.
 */
package rsa;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.RSAPrivateCrtKeySpec;

import asn1.Asn1InputStream;

/**
 * PKCS#1 RSAPrivateKey ::= SEQUENCE { version 0, modulus, publicExponent, privateExponent,
 * prime1, prime2, exponent1, exponent2, coefficient }.
 */
public final class RsaKeyImpl extends IntegerSequence {
    public RsaKeyImpl(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent,
                      BigInteger prime1, BigInteger prime2, BigInteger exponent1, BigInteger exponent2,
                      BigInteger coefficient) {
        super(BigInteger.ZERO, modulus, publicExponent, privateExponent, prime1, prime2, exponent1,
                exponent2, coefficient);
    }

    public RsaKeyImpl(Asn1InputStream in) {
        super(in);
    }

    public PrivateKey toPrivateKey() throws GeneralSecurityException {
        // Skips index 0, the version, and passes indices 1 to 8 in the spec's order: modulus,
        // public and private exponents, both primes, both prime exponents, then the coefficient;
        // fewer than nine values throws IndexOutOfBoundsException.
        return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(values.get(1),
                values.get(2), values.get(3), values.get(4), values.get(5), values.get(6), values.get(7),
                values.get(8)));
    }
}
