package common.codec.errors;

/** Carries a checked exception out of a method that declares none. */
public class WrappedException extends CodecException {
    public WrappedException(Throwable cause) {
        super(cause);
    }
}
