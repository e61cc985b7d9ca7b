package components;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/** A container holding just the dependencies a component declared, by type. */
public final class RestrictedContainer implements DependencyContainer {
    private final Map<Class<?>, Set<?>> instances;

    public RestrictedContainer(Map<Class<?>, Set<?>> instances) {
        this.instances = instances;
    }

    @Override
    public <T> T get(Class<T> type) {
        Set<T> all = getAll(type);
        return all.isEmpty() ? null : all.iterator().next();
    }

    @SuppressWarnings("unchecked")
    public <T> Set<T> getAll(Class<T> type) {
        Set<?> all = instances.get(type);
        return all == null ? Collections.emptySet() : (Set<T>) all;
    }
}
