package com.velsanix.intervaltimer

import android.app.Application
import app.sound.SoundPlayer
import app.timer.IntervalTimer
import app.timer.NotificationChannelSetup

/** Starts the app's parts: the sound player, the timer and the notification channels. */
class IntervalTimerApp : Application() {
    override fun onCreate() {
        super.onCreate()
        SoundPlayer.init(this)
        IntervalTimer.initialize(this)
        NotificationChannelSetup(this).createChannels()
    }
}
