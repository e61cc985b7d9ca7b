/*
 * A PKCS#1 RSA public key: two INTEGERs, modulus then public exponent, with no version.
 */
package rsa;

import java.math.BigInteger;

/** PKCS#1 RSAPublicKey ::= SEQUENCE { modulus, publicExponent }. */
public final class RsaPublicKeyEncoder extends IntegerSequence {
    public RsaPublicKeyEncoder(BigInteger modulus, BigInteger publicExponent) {
        super(modulus, publicExponent);
    }
}
