/*
 * Registers an event listener with the measurement service at most once, wrapping it in a stub and
 * recording the listener–stub pair in the service's shared eventListeners list. Registration is
 * first tried directly through dynamiteService on the calling thread; if that service is absent or
 * the call throws one of the listed exceptions, a RegisterListenerTask is queued on the service's
 * executor instead.
 */
package analytics;

import android.os.BadParcelableException;
import android.os.NetworkOnMainThreadException;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import eventapi.MeasurementEventCallback;

import java.util.Objects;

import measurement.MeasurementListenerStub;
import measurement.MeasurementService;
import measurement.RegisterListenerTask;

public class ListenerRegistry {
    public final MeasurementService service;

    public void registerListener(OnEventListener onEventListener) {
        Objects.requireNonNull(service);
        MeasurementListenerStub listenerStub;
        // The duplicate check and the add share one lock on the list, so two concurrent calls with
        // equal listeners cannot both be recorded.
        synchronized (service.eventListeners) {
            for (int i = 0; i < service.eventListeners.size(); i++) {
                if (onEventListener.equals(service.eventListeners.get(i).first)) {
                    Log.w("FA", "OnEventListener already registered.");
                    return;
                }
            }
            listenerStub = new MeasurementListenerStub(onEventListener);
            service.eventListeners.add(new Pair<>(onEventListener, listenerStub));
        }
        if (service.dynamiteService != null) {
            try {
                service.dynamiteService.registerOnMeasurementEventListener(listenerStub);
                return;
            } catch (RemoteException | BadParcelableException | IllegalArgumentException | IllegalStateException | NetworkOnMainThreadException | NullPointerException | SecurityException | UnsupportedOperationException e) {
                // The pair stays recorded, so the retry reuses the same stub.
                Log.w("FA", "Failed to register event listener on calling thread. Trying again on the dynamite thread.");
            }
        }
        // Fall back to registering on the service's own executor
        service.executor.execute(new RegisterListenerTask(service, listenerStub));
    }

    public interface OnEventListener extends MeasurementEventCallback {
    }

    public ListenerRegistry(MeasurementService measurementService) {
        this.service = measurementService;
    }
}
