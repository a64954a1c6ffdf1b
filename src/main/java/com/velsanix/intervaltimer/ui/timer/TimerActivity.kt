/*
 * Runs the workout screen on the process-wide IntervalTimer. launch starts the timer, then its
 * foreground service, then this screen. onCreate wires the pause, previous, next and stop buttons
 * straight to the timer. It then redraws from each state the timer publishes. A finished workout
 * hands over to WorkoutFinishedActivity, and any other non-running phase closes the screen.
 */
package com.velsanix.intervaltimer.ui.timer

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.receiver.base.BaseActivity
import app.time.TimeFormatter
import app.timer.IntervalTimer
import app.timer.TimerPhase
import app.workout.WorkoutPreset
import com.velsanix.intervaltimer.R
import com.velsanix.intervaltimer.services.TimerService

/**
 * The running workout: the interval, the time left in it and in the workout, the next interval,
 * and the buttons that move, pause and stop the timer.
 */
class TimerActivity : BaseActivity() {

    companion object {
        /** Starts [preset] with its foreground service, and opens this screen on it. */
        @JvmStatic
        fun launch(context: Context, preset: WorkoutPreset) {
            // The timer is started first so that the state this screen reads on creation is
            // RUNNING; a NOT_STARTED state would reach the else branch and close the screen at
            // once.
            IntervalTimer.getInstance().start(preset)
            ContextCompat.startForegroundService(context, Intent(context, TimerService::class.java))
            context.startActivity(Intent(context, TimerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timer)
        val timer = IntervalTimer.getInstance()
        val formatter = TimeFormatter()
        val pauseButton = findViewById<Button>(R.id.pauseButton)
        // Reads timer.stopped on every call, so the label follows the flag rather than a copy
        // taken at creation.
        val showPaused = {
            pauseButton.setText(if (timer.stopped) R.string.timer_action_resume else R.string.timer_action_pause)
        }
        // Run once at creation so that a screen rebuilt over a paused timer shows Resume, for
        // example after BaseActivity recreates it on a dark mode change.
        showPaused()
        pauseButton.setOnClickListener {
            // The label is refreshed only here and at creation; state updates from the timer never
            // touch it.
            timer.stopped = !timer.stopped
            showPaused()
        }
        findViewById<Button>(R.id.previousButton).setOnClickListener { timer.restartInterval() }
        findViewById<Button>(R.id.nextButton).setOnClickListener { timer.advance() }
        findViewById<Button>(R.id.stopButton).setOnClickListener { timer.reset() }

        // Bound to this activity's lifecycle, so updates stop when the screen is destroyed and no
        // later unsubscribe is needed.
        timer.state.observe(this) { state ->
            when (state.phase) {
                TimerPhase.RUNNING -> {
                    // Relies on every RUNNING state carrying a current interval; a null one would
                    // throw here.
                    findViewById<TextView>(R.id.intervalText).setText(state.currentInterval!!.kind.label)
                    // Drops the milliseconds, so 754000 ms left shows as "12:34".
                    findViewById<TextView>(R.id.intervalTimeText).text = formatter.format(state.upcomingMillis, false)
                    findViewById<TextView>(R.id.workoutTimeText).text = formatter.format(state.totalMillis, false)
                    // The last interval has no next one, and then the line is cleared to empty
                    // text instead of keeping the old name.
                    findViewById<TextView>(R.id.nextIntervalText).text = state.nextInterval?.let {
                        getString(R.string.timer_next_interval, getString(it.kind.label))
                    } ?: ""
                }
                TimerPhase.FINISHED -> {
                    // The screen closes after opening the finished screen, so Back does not return
                    // to a timer that has ended.
                    startActivity(Intent(this, WorkoutFinishedActivity::class.java))
                    finish()
                }
                // Stopped, or opened with no workout running.
                else -> finish()
            }
        }
    }
}
