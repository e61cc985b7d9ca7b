package app.codec.der.errors;

/** A time value whose text is not a valid time. */
public class MalformedTimeException extends RuntimeException {
    public MalformedTimeException(String text) {
        super(text);
    }
}
