package app.codec.der.errors;

/** The platform lacks a character set that a string type needs. */
public class CharsetUnavailableException extends RuntimeException {
    public CharsetUnavailableException(Throwable cause) {
        super(cause);
    }
}
