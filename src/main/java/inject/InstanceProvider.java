package inject;

/** Provides an instance when asked. */
public interface InstanceProvider<T> {
    T get();
}
