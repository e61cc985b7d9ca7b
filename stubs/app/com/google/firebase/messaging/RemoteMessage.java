// Stand-in for Firebase Messaging's RemoteMessage (an AAR-only library): a delivered message
// read from the extras of its Intent.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** The data payload: every extra but the message's own "google.", "gcm." and header keys. */
    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_id") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public String getMessageId() {
        String id = extras.getString("google.message_id");
        return id != null ? id : extras.getString("message_id");
    }

    public String getFrom() {
        return extras.getString("from");
    }

    /** The notification part, when the message carries one. */
    public Notification getNotification() {
        return extras.containsKey("gcm.notification.body") || extras.containsKey("gcm.notification.title")
                ? new Notification(extras.getString("gcm.notification.body")) : null;
    }

    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
