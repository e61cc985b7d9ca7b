/*
 * Builds Android notifications from a push message's data map, taking the title from "title" and
 * the text from "body". Both public methods start from the one private builder, so the message's
 * notification and the summary share CHANNEL_ID, the icon, auto-cancel, GROUP and the given
 * content intent; buildSecondary only adds the group-summary flag.
 */
package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.velrilio.happylending.R;

import java.util.Map;

/**
 * Notifications from a push message's data ("title", "body"): the message's own one and the
 * summary of the group they share.
 */
public final class NotificationHelper {
    public static final String CHANNEL_ID = "happyLending_notification_channel";
    public static final String GROUP = "happyLending_notification_group";

    public final Context context;
    public final Map<String, String> data;

    public NotificationHelper(Context context, Map<String, String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * A key missing from data gives a null title or text here rather than an exception.
     */
    private Notification.Builder builder(PendingIntent intent) {
        return new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(data.get("title"))
                .setContentText(data.get("body"))
                .setAutoCancel(true)
                .setGroup(GROUP)
                .setContentIntent(intent);
    }

    public Notification buildPrimary(PendingIntent intent) {
        return builder(intent).build();
    }

    public Notification buildSecondary(PendingIntent intent) {
        return builder(intent).setGroupSummary(true).build();
    }
}
