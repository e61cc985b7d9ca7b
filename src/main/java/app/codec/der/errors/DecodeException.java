package app.codec.der.errors;

import java.io.IOException;

/** The input is not the expected encoding. */
public class DecodeException extends IOException {
    public DecodeException(String message) {
        super(message);
    }
}
