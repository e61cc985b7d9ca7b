/*
 * A set of registry entries presized by capacity, with a volatile static slot for one shared
 * instance.
 */
package registry;

import java.util.HashSet;
import java.util.Set;

/** The process-wide registry of library versions. */
public final class EntryRegistry {
    public static volatile EntryRegistry instance;

    public final Set<RegistryEntry> entries;

    public EntryRegistry(int capacity) {
        entries = new HashSet<>(capacity);
    }
}
