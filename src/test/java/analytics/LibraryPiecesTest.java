/*
 * Robolectric tests of assorted library glue: measurement listener registration and its fallback
 * queue, a version string read once from resources, component factories taking dependencies from a
 * container, and type-filter and function-reference helpers. Collaborators are built from lambdas,
 * lists and maps, so the asserted contents show what the code under test called.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.RemoteException;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.installations.FirebaseInstallationsRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.descriptor.ClassifierFilter;
import app.descriptor.TypeAliasFilter;
import app.match.DefaultMatchers;
import app.match.Matchers;
import app.metadata.FunctionLoader;
import app.model.AliasClassifier;
import app.model.ParameterClassifier;
import app.reflect.LoadFunctionReference;
import app.registrar.ComponentFactory;
import app.types.ResolvedType;
import components.RestrictedContainer;
import crashlytics.UnityVersionProvider;
import kotlin.jvm.internal.ClassBasedDeclarationContainer;
import measurement.MeasurementListenerStub;
import measurement.MeasurementService;
import registry.EntryPublisher;
import registry.RegistryEntry;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Test
    public void listenersRegisterOnceOnTheServiceOrItsExecutor() {
        List<MeasurementListenerStub> registered = new ArrayList<>();
        List<Runnable> queued = new ArrayList<>();
        // The first lambda stands for the service's dynamiteService and records each registered
        // stub; the second collects work handed to the executor without running it.
        MeasurementService service = new MeasurementService(registered::add, queued::add);
        ListenerRegistry registry = new ListenerRegistry(service);
        ListenerRegistry.OnEventListener listener = (origin, name, params, time) -> { };
        registry.registerListener(listener);
        // Registering the same listener twice is expected to reach the service only once.
        registry.registerListener(listener);
        assertEquals(1, registered.size());
        assertSame(listener, registered.get(0).listener);
        assertTrue(queued.isEmpty());

        // Once the binder throws RemoteException, registration is expected to be queued on the
        // executor instead of lost; running it after restoring the service registers the stub.
        service.dynamiteService = stub -> {
            throw new RemoteException("binder died");
        };
        registry.registerListener((origin, name, params, time) -> { });
        assertEquals(1, queued.size());
        service.dynamiteService = registered::add;
        queued.get(0).run();
        assertEquals(2, registered.size());

        // With no service loaded, the listener is kept in eventListeners and a task is queued,
        // making queued 2 with the earlier one.
        MeasurementService unloaded = new MeasurementService(null, queued::add);
        new ListenerRegistry(unloaded).registerListener((origin, name, params, time) -> { });
        assertEquals(2, queued.size());
        assertEquals(1, unloaded.eventListeners.size());
    }

    /**
     * Each map key asked for as a string resolves to a fixed base plus its index in names,
     * anything else to 0; getString maps the id back by the same index, so with keys [a, b], b
     * gets base + 1.
     */
    private static Context withStrings(Map<String, String> strings) {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        List<String> names = new ArrayList<>(strings.keySet());
        Resources resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                return "string".equals(type) && names.contains(name) ? 0x7f990000 + names.indexOf(name) : 0;
            }

            @Override
            public String getString(int id) {
                return strings.get(names.get(id - 0x7f990000));
            }
        };
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void unityVersionIsReadFromItsStringOnce() {
        // The resolved flag and value are static, so they are reset to keep a version cached by
        // another test out.
        UnityVersionProvider.unityVersionResolved = false;
        UnityVersionProvider.unityVersion = null;
        // A missing string gives null without being cached, since the next provider still finds
        // the value.
        assertNull(new UnityVersionProvider(withStrings(Collections.emptyMap())).getUnityVersion());
        Map<String, String> strings = new HashMap<>();
        strings.put("com.google.firebase.crashlytics.unity_version", "2022.3.1f1");
        assertEquals("2022.3.1f1", new UnityVersionProvider(withStrings(strings)).getUnityVersion());
        // The changed resource is ignored: once found, the version is read only once.
        strings.put("com.google.firebase.crashlytics.unity_version", "2023.1.0f1");
        assertEquals("2022.3.1f1", new UnityVersionProvider(withStrings(strings)).getUnityVersion());
    }

    @Test
    public void componentFactoriesBuildTheirKinds() {
        Map<Class<?>, Set<?>> instances = new HashMap<>();
        Context context = RuntimeEnvironment.getApplication();
        instances.put(Context.class, Collections.singleton(context));
        RegistryEntry entry = new RegistryEntry("fire-core", "20.0.0");
        instances.put(RegistryEntry.class, Collections.singleton(entry));
        RestrictedContainer container = new RestrictedContainer(instances);
        assertSame(context, ((TransportRegistrar) ComponentFactory.transportFactory.create(container)).context);
        assertSame(context, ((FirebaseInstallationsRegistrar) ComponentFactory.installationsFactory.create(container)).context);
        EntryPublisher first = (EntryPublisher) ComponentFactory.heartbeatFactory.create(container);
        // A publisher built from an empty container gets an empty set, yet shares its registry
        // object with the first one.
        EntryPublisher second = (EntryPublisher) ComponentFactory.heartbeatFactory.create(new RestrictedContainer(new HashMap<>()));
        assertEquals(Collections.singleton(entry), first.entries);
        assertTrue(second.entries.isEmpty());
        assertSame(first.registry, second.registry);
    }

    /**
     * The outer lambda is the ResolvedType and returns an inner lambda returning classifier, so
     * the filters see a type whose classifier is the given object.
     */
    private static ResolvedType typeOf(Object classifier) {
        return () -> () -> classifier;
    }

    @Test
    public void typeHelpers() {
        assertSame(DefaultMatchers.Companion.DEFAULT, Matchers.INSTANCE);

        AliasClassifier alias = new AliasClassifier() { };
        ParameterClassifier aliasParameter = () -> alias;
        ParameterClassifier classParameter = () -> String.class;
        // ClassifierFilter accepts an alias or a parameter classifier and rejects a plain class;
        // TypeAliasFilter accepts only a parameter whose classifier is an alias.
        assertTrue(ClassifierFilter.INSTANCE.invoke(typeOf(alias)));
        assertTrue(ClassifierFilter.INSTANCE.invoke(typeOf(classParameter)));
        assertFalse(ClassifierFilter.INSTANCE.invoke(typeOf(String.class)));
        assertTrue(TypeAliasFilter.INSTANCE.invoke(typeOf(aliasParameter)));
        assertFalse(TypeAliasFilter.INSTANCE.invoke(typeOf(classParameter)));
        assertFalse(TypeAliasFilter.INSTANCE.invoke(typeOf(alias)));
        assertEquals(1, ClassifierFilter.INSTANCE.getArity());

        FunctionLoader loader = proto -> "loaded " + proto;
        app.proto.FunctionProto proto = new app.proto.FunctionProto() {
            @Override
            public String toString() {
                return "f";
            }
        };
        assertEquals("loaded f", LoadFunctionReference.INSTANCE.invoke(loader, proto));
        // The reference reports FunctionLoader as owner, loadFunction as name and a JVM signature
        // whose parameter type lies in the metadata package.
        assertSame(FunctionLoader.class, ((ClassBasedDeclarationContainer) LoadFunctionReference.INSTANCE.getOwner()).getJClass());
        assertEquals("loadFunction", LoadFunctionReference.INSTANCE.getName());
        assertTrue(LoadFunctionReference.INSTANCE.getSignature().startsWith("loadFunction(Lorg/jetbrains/kotlin/metadata"));
    }
}
