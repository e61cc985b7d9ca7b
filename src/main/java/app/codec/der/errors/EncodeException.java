package app.codec.der.errors;

/** Writing an encoding failed. */
public class EncodeException extends RuntimeException {
    public EncodeException(Throwable cause) {
        super(cause);
    }
}
