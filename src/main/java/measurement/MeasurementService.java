package measurement;

import android.os.RemoteException;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import analytics.ListenerRegistry;

/** The measurement client: its listeners, the loaded Play-services module and its own executor. */
public final class MeasurementService {
    /** The measurement module loaded from Play services, handed in when it is there. */
    public interface DynamiteService {
        void registerOnMeasurementEventListener(MeasurementListenerStub listener) throws RemoteException;
    }

    public final List<Pair<ListenerRegistry.OnEventListener, MeasurementListenerStub>> eventListeners = new ArrayList<>();
    public final Executor executor;
    public DynamiteService dynamiteService;

    public MeasurementService(DynamiteService dynamiteService, Executor executor) {
        this.dynamiteService = dynamiteService;
        this.executor = executor;
    }
}
