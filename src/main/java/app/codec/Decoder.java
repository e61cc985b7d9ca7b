package app.codec;

import java.util.Base64;

/** The stored certificate text, Base64 with or without PEM armour, to its DER bytes. */
public final class Decoder {
    public static byte[] decode(String text) {
        String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return Base64.getDecoder().decode(body);
    }
}
