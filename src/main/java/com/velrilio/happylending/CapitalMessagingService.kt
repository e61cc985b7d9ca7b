/*
 * Handles Firebase Cloud Messaging callbacks: a token refresh is only logged, and a message with a
 * non-empty data payload becomes two posted notifications. For such a message, an intent to
 * MainActivity carrying the "isNotify" extra is wrapped in a PendingIntent. NotificationHelper
 * then builds a primary and a secondary notification from the data map, and both open that
 * PendingIntent. On Android 8.0 and later a high-importance channel is registered before either is
 * posted. A notification payload, if present, only has its body logged.
 */
package com.velrilio.happylending

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import context.ContextHolder

import notification.NotificationHelper

import logging.Logger

class CapitalMessagingService : FirebaseMessagingService() {

    // This function is called when the FCM token is updated
    override fun onNewToken(token: String) {
        Logger.log("Refreshed token: $token")
    }

    // This function is called when a FCM message is received
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.log("From: ${remoteMessage.from}")

        // A message with only a notification payload posts nothing here and reaches only the body
        // logging below.
        if (remoteMessage.data.isNotEmpty()) {
            Logger.log("Message data payload: ${remoteMessage.data}")
            val messageData = remoteMessage.data

            if (messageData.isNotEmpty()) {
                // "google.message_id", falling back to "message_id"
                val notificationId = remoteMessage.messageId

                val contextHolder = ContextHolder(this, 0)
                val intent = Intent(contextHolder.context, MainActivity::class.java)
                val bundlePayload = Bundle()
                bundlePayload.putBoolean("isNotify", true)
                intent.putExtras(bundlePayload)
                // The intent is started from a service context rather than an activity, which
                // requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                val notificationHelper = NotificationHelper(this, messageData)

                // Android 12 and later require an explicit mutability flag such as FLAG_IMMUTABLE.
                val pendingIntent = PendingIntent.getActivity(
                    this,
                    0 /* Request code */,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )

                val primaryNotification: Notification = notificationHelper.buildPrimary(pendingIntent)

                val secondaryNotification: Notification = notificationHelper.buildSecondary(pendingIntent)

                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // Notification channels exist only on Android 8.0 (API level 26) and higher.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        "happyLending_notification_channel",
                        "訊息通知",
                        NotificationManager.IMPORTANCE_HIGH
                    )

                    channel.enableLights(true)
                    channel.enableVibration(true)
                    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC

                    // Registering an existing channel ID again leaves its importance unchanged, so
                    // this call can repeat for every message.
                    notificationManager.createNotificationChannel(channel)
                }

                // The message ID is the tag, with ID 0, so each distinct message keeps its own
                // primary entry. The secondary uses fixed ID 1 without a tag, so each new one
                // replaces the previous secondary.
                notificationManager.notify(notificationId, 0, primaryNotification)
                notificationManager.notify(1, secondaryNotification)
            }
        }
        remoteMessage.notification?.let {
            Logger.log("Message Notification Body: ${it.body}")
        }
    }

}
