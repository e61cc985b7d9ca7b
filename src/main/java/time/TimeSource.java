package time;

/** A clock, handed in by the caller. */
public interface TimeSource {
}
