package flagstore;

/** Loads a set of flags. */
public interface FlagLoader {
    Object load();
}
