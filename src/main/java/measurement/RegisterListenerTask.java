package measurement;

import android.os.RemoteException;
import android.util.Log;

/** Registers a listener on the service's executor, once the module is there. */
public final class RegisterListenerTask implements Runnable {
    public final MeasurementService service;
    public final MeasurementListenerStub listener;

    public RegisterListenerTask(MeasurementService service, MeasurementListenerStub listener) {
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (service.dynamiteService == null) {
            Log.w("FA", "Measurement module not loaded; event listener not registered.");
            return;
        }
        try {
            service.dynamiteService.registerOnMeasurementEventListener(listener);
        } catch (RemoteException e) {
            Log.w("FA", "Failed to register event listener.", e);
        }
    }
}
