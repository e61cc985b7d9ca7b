/*
 * Represents an ASN.1 IA5String (universal tag 22), whose content bytes are turned into a Java
 * String on demand.
 */
package asn1;

import app.codec.der.errors.CharsetUnavailableException;

import java.io.UnsupportedEncodingException;

public final class IA5String extends Asn1Primitive {
    public static final Asn1Tag TAG = new Asn1Tag(0, false, 22);
    
    public String string;
    
    @Override
    public final String getString() {
        // Decoded once as ASCII and cached. A missing charset becomes an unchecked
        // CharsetUnavailableException.
        if (string == null) {
            try {
                string = new String(content, "ASCII");
            } catch (UnsupportedEncodingException e) {
                throw new CharsetUnavailableException(e);
            }            
        }
        return string;
    }
    
    public IA5String(byte[] content) {
        super(TAG, content);
    }

    @Override
    public final Asn1Tag getTag() {
        return TAG;
    }
}
