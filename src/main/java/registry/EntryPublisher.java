package registry;

import java.util.Set;

/** Publishes the component's library versions together with the process-wide ones. */
public final class EntryPublisher {
    public final Set<RegistryEntry> entries;
    public final EntryRegistry registry;

    public EntryPublisher(Set<RegistryEntry> entries, EntryRegistry registry) {
        this.entries = entries;
        this.registry = registry;
    }
}
