package common.codec.errors;

/** A failure while reading or writing an encoded form. */
public class CodecException extends RuntimeException {
    public CodecException(Throwable cause) {
        super(cause);
    }
}
