/*
 * Registers two notification channels: one for general app notifications and one for timer status.
 * Both use default importance, green lights and vibration. Before Android O it does nothing, and a
 * channel whose id is already registered is left untouched, so createChannels can safely run more
 * than once.
 */
package app.timer

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import timber.log.Timber

class NotificationChannelSetup(val context: Context) {
    companion object {
        const val BASIC_CHANNEL_ID = "com.velsanix.intervaltimer.APP_NOTIFICATIONS"
        const val TIMER_RUNNING_CHANNEL_ID = "com.velsanix.intervaltimer.TIMER_RUNNING"
    }
    @TargetApi(26)
    fun createChannels() {
        // Channels exist only from Android O. The TargetApi annotation only silences lint and does
        // not guard these calls, so this check does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The id of the channel.
            val id = BASIC_CHANNEL_ID

            // The user-visible name of the channel.
            val name = "Interval Timer Notifications"

            // The user-visible description of the channel.
            val description = "App notifications"

            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val mChannel: NotificationChannel?

            val channelExisted = mNotificationManager.notificationChannels.any({ it.id == id })

            if (channelExisted) {
                Timber.d("Channel already exists")
            } else {
                mChannel = NotificationChannel(id, name, importance)

                // Configure the notification channel.
                mChannel.description = description
                mChannel.enableLights(true)
                mChannel.lightColor = Color.GREEN
                mChannel.enableVibration(true)
                mNotificationManager.createNotificationChannel(mChannel)
            }
        }

        // Repeats the steps above for the timer-status channel; only the id, name and description
        // differ.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val mNotificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // The id of the channel.
            val id = TIMER_RUNNING_CHANNEL_ID

            // The user-visible name of the channel.
            val name = "Timer Running Notifications"

            // The user-visible description of the channel.
            val description = "Notifications about timer status"

            val importance = NotificationManager.IMPORTANCE_DEFAULT

            val mChannel: NotificationChannel?

            val channelExisted = mNotificationManager.notificationChannels.any({ it.id == id })

            if (channelExisted) {
                Timber.d("Channel already exists")
            } else {
                mChannel = NotificationChannel(id, name, importance)

                // Configure the notification channel.
                mChannel.description = description
                mChannel.enableLights(true)
                mChannel.lightColor = Color.GREEN
                mChannel.enableVibration(true)
                mNotificationManager.createNotificationChannel(mChannel)
            }
        }

    }
}
