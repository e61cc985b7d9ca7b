/*
 * Holds the tables for in-process broadcasts. receivers maps each receiver to its records, and
 * actions maps each action name to its records; a ReceiverRecord pairs one filter with its
 * receiver.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

/** In-process broadcasts: the receivers registered, and their records by action. */
public final class LocalBroadcaster {
    public final Context context;
    public final HashMap<BroadcastReceiver, ArrayList<ReceiverRecord>> receivers = new HashMap<>();
    public final HashMap<String, ArrayList<ReceiverRecord>> actions = new HashMap<>();

    public LocalBroadcaster(Context context) {
        // The application context is kept rather than the context that was passed in.
        this.context = context.getApplicationContext();
    }

    public static final class ReceiverRecord {
        public final IntentFilter filter;
        public final BroadcastReceiver receiver;

        public ReceiverRecord(IntentFilter filter, BroadcastReceiver receiver) {
            this.filter = filter;
            this.receiver = receiver;
        }
    }
}
