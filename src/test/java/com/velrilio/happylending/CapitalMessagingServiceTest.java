/*
 * Drives CapitalMessagingService under Robolectric with hand-built Firebase messaging intents,
 * then checks the notifications it posts and the lines it logs. deliver starts a fresh service for
 * each intent, message builds the data payload, and logged searches the captured log. The main
 * test feeds three messages in a row into one notification manager, so its counts add up across
 * steps. The token test checks that a new-token intent is only logged.
 */
package com.velrilio.happylending;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class CapitalMessagingServiceTest {
    /**
     * Each call builds, creates and starts a new service instance with flags 0 and start id 1, so
     * no service state carries over between deliveries.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(CapitalMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * With a null title, neither title nor body is added, so the message has only its id and
     * sender.
     */
    private static Intent message(String id, String title) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("google.message_id", id);
        intent.putExtra("from", "sender");
        if (title != null) {
            intent.putExtra("title", title);
            intent.putExtra("body", "您的申請已核准");
        }
        return intent;
    }

    private static boolean logged(String text) {
        // Only an exact match on the whole log message counts; a line that merely contains the
        // text does not.
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.equals(text));
    }

    @Test
    public void dataMessagesBecomeNotificationsThatOpenTheApp() {
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        deliver(message("m1", "核准通知"));
        assertNotNull(manager.getNotificationChannel("happyLending_notification_channel"));
        // The first notification is looked up by tag "m1" (the message id) and id 0.
        Notification primary = notifications.getNotification("m1", 0);
        assertEquals("核准通知", primary.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("happyLending_notification_channel", primary.getChannelId());
        Intent opened = shadowOf(primary.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("isNotify", false));

        deliver(message("m2", "撥款通知"));
        // Three entries are expected here: the one tagged "m1" is still there, and the untagged
        // id-1 entry now carries the second title.
        assertEquals(3, notifications.size());
        assertNotNull(notifications.getNotification("m1", 0));
        assertEquals("撥款通知", notifications.getNotification(null, 1).extras.getString(Notification.EXTRA_TITLE));

        Intent plain = message("m3", null);
        // This key marks a notification payload; the test expects the body to be logged and the
        // notification count to stay at three.
        plain.putExtra("gcm.notification.body", "hello");
        deliver(plain);
        assertEquals(3, notifications.size());
        assertTrue(logged("Message Notification Body: hello"));
    }

    @Test
    public void aNewTokenIsLogged() {
        // The token travels in the "token" extra, as in a real token-refresh delivery.
        Intent token = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN);
        token.putExtra("token", "tok-1");
        deliver(token);
        assertTrue(logged("Refreshed token: tok-1"));
    }
}
