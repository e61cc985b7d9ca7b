package measurement;

import android.os.Bundle;

/** The analytics service events are logged to, handed in by its caller. */
public interface AnalyticsBridge {
    void logEvent(String origin, String name, Bundle params);
}
