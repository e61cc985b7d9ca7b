package components;

/** Creates a component's instance from its dependencies. */
public interface InstanceFactory {
    Object create(DependencyContainer container);
}
