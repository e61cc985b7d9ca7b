package defaults;

/** Marks the constructor that fills in default arguments. */
public final class DefaultsMarker {
}
