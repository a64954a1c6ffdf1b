package com.velsanix.intervaltimer.ui.timer

import android.os.Bundle
import app.receiver.base.BaseActivity
import com.velsanix.intervaltimer.R

/** Says that the workout has finished; opened from notification 252 and the timer screen. */
class WorkoutFinishedActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_workout_finished)
    }
}
