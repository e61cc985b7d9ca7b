package eventapi;

import android.os.Bundle;

/** Told of each measurement event. */
public interface MeasurementEventCallback {
    void onEvent(String origin, String name, Bundle params, long timestampMillis);
}
