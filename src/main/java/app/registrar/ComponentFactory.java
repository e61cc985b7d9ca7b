/*
 * Builds components for a dependency container, choosing what to build from a fixed integer kind;
 * the three shared instances cover kinds 0, 1 and 2. Kinds 0 and 1 hand the container to the
 * transport and installations registrars. Any other kind gathers every RegistryEntry from the
 * container and pairs that set with a single lazily created EntryRegistry inside a new
 * EntryPublisher.
 */
package app.registrar;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.Set;

import components.DependencyContainer;
import components.InstanceFactory;
import components.RestrictedContainer;

import registry.EntryPublisher;
import registry.EntryRegistry;
import registry.RegistryEntry;

public final class ComponentFactory implements InstanceFactory {
    public static final ComponentFactory transportFactory = new ComponentFactory(0);
    public static final ComponentFactory installationsFactory = new ComponentFactory(1);
    public static final ComponentFactory heartbeatFactory = new ComponentFactory(2);

    @Override
    public final Object create(DependencyContainer container) {
        // Any kind other than 0 or 1, including negatives or values above 2, takes the default
        // branch.
        switch (this.kind) {
            case 0:
                return TransportRegistrar.create(container);
            case 1:
                return FirebaseInstallationsRegistrar.create(container);
            default:
                // The cast fails with ClassCastException unless the container really is a
                // RestrictedContainer.
                Set set = ((RestrictedContainer) container).getAll(RegistryEntry.class);
                // Lazily create the shared registry with double-checked locking
                EntryRegistry instance = EntryRegistry.instance;
                if (instance == null) {
                    synchronized (EntryRegistry.class) {
                        // Re-reading under the lock lets a thread that lost the race reuse the
                        // winner's registry instead of creating a second one.
                        instance = EntryRegistry.instance;
                        if (instance == null) {
                            instance = new EntryRegistry(0);
                            EntryRegistry.instance = instance;
                        }
                    }
                }

                return new EntryPublisher(set, instance);
        }
    }

    /**
     * Set once in the constructor; it alone decides which branch create takes.
     */
    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }
}
