package measurement;

import android.os.Bundle;

import eventapi.MeasurementEventCallback;

/** The binder-side listener that hands each event on to the app's listener. */
public final class MeasurementListenerStub implements MeasurementEventCallback {
    public final MeasurementEventCallback listener;

    public MeasurementListenerStub(MeasurementEventCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestampMillis) {
        listener.onEvent(origin, name, params, timestampMillis);
    }
}
