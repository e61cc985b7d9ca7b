package components;

/** Gives a component the instances it depends on. */
public interface DependencyContainer {
    <T> T get(Class<T> type);
}
