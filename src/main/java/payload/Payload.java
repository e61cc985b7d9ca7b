package payload;

/** A message payload. */
public final class Payload {
}
