/*
 * Runs as a foreground service that mirrors the IntervalTimer singleton in a notification. When
 * the timer is idle, each start command posts a bare placeholder and stops at once. Otherwise it
 * posts the running notification under id 251 and observes the timer's state LiveData for as long
 * as the service lives. Each RUNNING state rebuilds notification 251 from currentState, FINISHED
 * also posts notification 252 that opens WorkoutFinishedActivity, and every non-RUNNING state
 * stops the service. The stop, previous and next buttons send broadcasts to
 * NotificationActionBroadcastReceiver carrying the chosen word in the "action" extra.
 */
package com.velsanix.intervaltimer.services

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.Observer

import app.settings.SettingsStore
import app.time.TimeFormatter
import app.timer.IntervalTimer
import app.timer.NotificationChannelSetup
import app.timer.TimerIntervalKind
import app.timer.TimerPhase
import app.timer.TimerState

import com.velsanix.intervaltimer.R
import com.velsanix.intervaltimer.ui.timer.TimerActivity
import com.velsanix.intervaltimer.ui.timer.WorkoutFinishedActivity

class TimerService : LifecycleService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Even with nothing to show, startForeground runs before stopSelf so the service still
        // enters the foreground before ending, and START_NOT_STICKY keeps the system from
        // recreating it afterwards.
        if (!IntervalTimer.getInstance().isRunning()) {
            // Show a minimal notification not related to the workout
            // and stop the service right after.
            val notification = NotificationCompat.Builder(
                this,
                NotificationChannelSetup.TIMER_RUNNING_CHANNEL_ID
            )
                .setContentTitle(getString(R.string.app_name))
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .build()
            startForeground(251, notification)
            stopSelf()
            return START_NOT_STICKY
        }
        // Both paths use id 251, so each later startForeground call replaces this notification
        // instead of adding a second one.
        startForeground(251, buildRunningNotification())
        val intervalTimer = IntervalTimer.getInstance()
        // Publishing a fresh snapshot just before observing means the observer's first delivery
        // refreshes the notification at once. Setting value directly relies on onStartCommand
        // running on the main thread.
        intervalTimer.state.value = intervalTimer.currentState()
        // The observer is bound to this service's lifecycle, so LiveData stops calling it once the
        // service is destroyed.
        intervalTimer.state.observe(this, Observer<TimerState> { timerState ->
            when(timerState.phase) {
                TimerPhase.FINISHED -> {
                    val manager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Posted through NotificationManager rather than startForeground, so it
                    // outlives the service; stopForeground in onDestroy removes only notification
                    // 251.
                    manager.notify(
                        252,
                        buildFinishedNotification()
                    )
                }
                else -> {}
            }
            if (timerState.phase != TimerPhase.RUNNING) {
                stopSelf()
            } else {
                startForeground(251, buildRunningNotification())
            }
        })
        // If the system kills and recreates the service, the redelivered intent is null, which
        // this method never reads.
        return START_STICKY
    }

    private fun buildRunningNotification(): Notification {
        val timerInstance = IntervalTimer.getInstance()
        val timerState = timerInstance.currentState()
        val timeFormatter =
            TimeFormatter()
        val interval = timerState.currentInterval
        val title = "${timerInstance.workoutPreset?.name} " +
                "(${timeFormatter.format(timerState.totalMillis, true)})"
        // Text reads "<interval label> - <time left in it>", or is empty when there is no interval.
        val text = interval?.let {
            val kind = it.kind
            // upcomingMillis is shown as the time left in the current interval.
            val timeLeft = timerState.upcomingMillis
            "${when (kind) {
                TimerIntervalKind.WARM_UP -> getString(R.string.workout_warm_up)
                TimerIntervalKind.WORK -> getString(R.string.workout_work)
                TimerIntervalKind.REST -> getString(R.string.workout_rest)
                TimerIntervalKind.REST_AFTER_SET -> getString(R.string.workout_rest_after_set)
                TimerIntervalKind.COOL_DOWN -> getString(R.string.workout_cool_down)
            }} - ${timeFormatter.format(timeLeft, true)}"
        } ?: ""
        val activityIntent =
            Intent(this, TimerActivity::class.java)
        // Request code 0 is also used for the finished notification, but the two intents target
        // different activities, so they remain separate PendingIntents.
        val activityPendingIntent =
            PendingIntent.getActivity(this, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        // setOnlyAlertOnce keeps the rebuild on each RUNNING state from sounding or vibrating
        // again while the notification stays shown.
        val builder = NotificationCompat.Builder(
            this,
            NotificationChannelSetup.TIMER_RUNNING_CHANNEL_ID
        )
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .setColorized(true)
            .setOnlyAlertOnce(true)
            .setColor(getNotificationColor())
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentIntent(activityPendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .addAction(
                R.drawable.ic_stop_white_24dp, getString(R.string.timer_action_stop),
                PendingIntent.getBroadcast(this, 1, buildActionIntent("stop"), PendingIntent.FLAG_UPDATE_CURRENT)
            )
            .addAction(
                R.drawable.ic_skip_previous_white_24dp, getString(R.string.timer_action_previous),
                PendingIntent.getBroadcast(this, 2, buildActionIntent("previous"), PendingIntent.FLAG_UPDATE_CURRENT)
            )
            .addAction(
                R.drawable.ic_skip_next_white_24dp, getString(R.string.timer_action_next),
                PendingIntent.getBroadcast(this, 3, buildActionIntent("next"), PendingIntent.FLAG_UPDATE_CURRENT)
            )
        return builder.build()
    }

    /**
     * The three action intents differ only in this extra, which PendingIntent matching ignores, so
     * the distinct request codes 1, 2 and 3 keep them apart. With one shared code,
     * FLAG_UPDATE_CURRENT would give every button the last action's extra.
     */
    private fun buildActionIntent(action: String) : Intent {
        val i = Intent(this,
            NotificationActionBroadcastReceiver::class.java)
        i.putExtra("action", action)
        return i
    }

    override fun onDestroy() {
        // Passing true removes the running notification as the service ends.
        stopForeground(true)
        super.onDestroy()
    }

    private fun getNotificationColor(): Int {
        // The setting is read on every build, so a theme switch shows on the next notification
        // refresh.
        val prefs = SettingsStore(this)
        val color = if (prefs.isDarkMode) {
            R.color.theme_dark_primary
        } else {
            R.color.theme_light_primary
        }
        return ContextCompat.getColor(this, color)
    }

    private fun buildFinishedNotification(): Notification {
        val goToWorkoutFinishedIntent =
            Intent(
                this,
                WorkoutFinishedActivity::class.java
            )
        val pendingIntent =
            PendingIntent.getActivity(this, 0, goToWorkoutFinishedIntent,
                PendingIntent.FLAG_UPDATE_CURRENT)
        // Uses the basic channel with default priority, unlike the low-priority running channel,
        // and auto-cancel clears it once tapped.
        val builder = NotificationCompat.Builder(
            this,
            NotificationChannelSetup.BASIC_CHANNEL_ID
        )
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.notification_message_workout_finished))
            .setColorized(true)
            .setAutoCancel(true)
            .setColor(getNotificationColor())
            .setCategory(NotificationCompat.CATEGORY_STATUS)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setOnlyAlertOnce(true)
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentIntent(pendingIntent)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        return builder.build()
    }

}
