package analytics;

import android.os.Bundle;

/** Receives analytics events as they are logged. */
public interface EventReceiver {
    void onEvent(String name, Bundle params);
}
