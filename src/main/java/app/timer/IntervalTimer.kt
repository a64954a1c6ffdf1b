/*
 * Runs a workout preset as a clock that ticks once a second. Start builds the interval list and
 * schedules TickTask on a java.util.Timer. Each tick turns elapsedMillis into a TimerState, plays
 * a sound or vibrates when the interval kind changes, posts the state to the LiveData and moves on
 * one second. Position is held only as elapsedMillis, and currentIndex, advance and
 * restartInterval map it onto the running totals of the set durations.
 */
package app.timer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.lifecycle.MutableLiveData
import app.settings.SettingsStore
import app.sound.SoundPlayer
import app.workout.WorkoutPreset
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

@OptIn(ExperimentalStdlibApi::class)
class IntervalTimer(val context: Context) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var sharedInstance: IntervalTimer
        @JvmStatic
        fun initialize(context: Context) { sharedInstance = IntervalTimer(context) }
        /**
         * Calling getInstance before initialize throws UninitializedPropertyAccessException,
         * because sharedInstance is lateinit.
         */
        @JvmStatic
        fun getInstance(): IntervalTimer = sharedInstance
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so start creates a new one each time.
     */
    var timer: Timer? = null
    /**
     * Null means no workout is loaded. Otherwise it is the number of milliseconds since the
     * workout started, and both the tick thread and the control methods write it.
     */
    @Volatile
    var elapsedMillis: Long? = null
    val handler = Handler()
    val settings = SettingsStore(context)

    val state = MutableLiveData<TimerState>()

    var sets: List<SetData> = emptyList()
    @Volatile
    var stopped: Boolean = false
    var workoutPreset: WorkoutPreset? = null

    /**
     * Walks the running end times of sets and returns the first interval whose end lies past
     * elapsedMillis, or sets.size once every interval has ended. With durations 5000 and 3000 and
     * elapsed 6000, the ends are 5000 and 8000, so the result is 1.
     */
    fun currentIndex(): Int {
        if (!isRunning()) return -1
        var currentMillis = 0L
        for ((index, step) in sets.withIndex()) {
            currentMillis += step.duration
            if (elapsedMillis!! < currentMillis) {
                return index
            }
        }
        return sets.size
    }

    /**
     * Jumps to the end of the current interval, so in the example above elapsed 6000 becomes 8000.
     */
    fun advance() {
        val currentIndex = currentIndex()
        if (currentIndex == -1) { return }
        elapsedMillis = sets.take(currentIndex + 1).sumOf { it.duration }
    }

    fun restartInterval() {
        if (elapsedMillis == (workoutPreset?.totalDuration(settings.isSkipLastRest) ?: Long.MAX_VALUE)) { return }

        val currentIndex = currentIndex()
        if (currentIndex == -1) { return }

        val currentIntervalStart = sets.take(currentIndex).sumOf { it.duration }
        // More than one second into an interval rewinds to its start; otherwise it goes back to
        // the previous interval's start. With durations 5000 and 3000, elapsed 6500 goes to 5000
        // and elapsed 5500 goes to 0.
        if ((elapsedMillis ?: 0L) - currentIntervalStart > TimeUnit.SECONDS.toMillis(1)) {
            elapsedMillis = currentIntervalStart
        } else {
            val previousIndex = currentIndex - 1
            if (previousIndex < 0) { return }
            elapsedMillis = sets.take(previousIndex).sumOf{ it.duration }
        }
    }

    /**
     * Starts [preset] from its first interval, ticking every second on [timer].
     */
    fun start(preset: WorkoutPreset) {
        timer?.cancel()
        workoutPreset = preset
        sets = preset.intervals(settings.isSkipLastRest)
        elapsedMillis = 0
        stopped = false
        state.value = currentState()
        timer = Timer().apply { schedule(TickTask(), 0, 1000) }
    }

    fun isFinished(): Boolean {
        // This is true when elapsedMillis is null or the preset is null, which is why isRunning
        // checks elapsedMillis itself.
        return (elapsedMillis ?: Long.MAX_VALUE) >= (workoutPreset?.totalDuration(settings.isSkipLastRest) ?: Long.MIN_VALUE)
    }

    fun currentState(): TimerState {
        if (elapsedMillis == null) { return TimerState(TimerPhase.NOT_STARTED, null, null, 0, 0) }
        if (isFinished()) { return TimerState(TimerPhase.FINISHED, null, null, 0, 0) }

        val currentIndex = currentIndex()
        if (currentIndex == -1 || currentIndex == sets.size) {
            return TimerState(TimerPhase.NOT_STARTED, null, null, 0, 0)
        }

        // upcoming is the time left in this interval and workoutProgress is the time left in the
        // whole workout. Durations 5000 and 3000 at elapsed 6000 give 2000 for each.
        val upcoming = sets.take(currentIndex+1).sumOf { it.duration } - elapsedMillis!!
        val currentInterval = sets[currentIndex]
        val nextInterval = sets.getOrNull(currentIndex + 1)
        val workoutProgress = workoutPreset!!.totalDuration(settings.isSkipLastRest) - elapsedMillis!!

        return TimerState(TimerPhase.RUNNING, currentInterval, nextInterval, upcoming, workoutProgress)
    }

    fun isRunning(): Boolean {
        return elapsedMillis != null && !isFinished()
    }

    inner class TickTask: TimerTask() {
        /**
         * Each start schedules a fresh TickTask, so lastInterval begins as null and the first tick
         * cues the first interval.
         */
        var lastInterval: TimerIntervalKind? = null
        // Holds the timer's lock, so a reset waits for the tick to end.
        override fun run(): Unit = synchronized(this@IntervalTimer) {
            // While stopped, each run returns before elapsedMillis moves, so the workout time is
            // held. A run that only gets the lock after a reset finds no workout and returns too.
            if (stopped || elapsedMillis == null) { return }

            val currentState = currentState()
            var shouldSkipCountdown = false

            val currentInterval = currentState.currentInterval?.kind
            // Cues fire only when the kind changes, so two intervals of the same kind in a row get
            // no sound at the second one's start.
            if (currentInterval != lastInterval) {
                when (currentInterval) {
                    TimerIntervalKind.WORK -> {
                        playSound(settings.workoutSound)
                        shouldSkipCountdown = true
                        vibrate()
                    }
                    null -> {
                    }
                    TimerIntervalKind.REST, TimerIntervalKind.REST_AFTER_SET -> {
                        playSound(settings.breakSound)
                        shouldSkipCountdown = true
                        vibrate()
                    }
                    TimerIntervalKind.WARM_UP -> {
                        playSound(settings.warmUpSound)
                        shouldSkipCountdown = true
                        vibrate()
                    }
                    TimerIntervalKind.COOL_DOWN -> {
                        playSound(settings.coolDownSound)
                        shouldSkipCountdown = true
                        vibrate()
                    }
                }
                lastInterval = currentInterval
            }

            // If the current interval is about to end, play the countdown sound unless we already played a sound
            if (1000 <= currentState.upcomingMillis && 3000 >= currentState.upcomingMillis && !shouldSkipCountdown) {
                if (settings.isCountDownEnabled) {
                    playSound(settings.countDownSound)
                }
            }

            // The tick runs on the Timer thread and a LiveData value must be set on the main
            // thread, so the state is posted through the handler. Handler() is bound to the looper
            // of the thread that built this object.
            handler.post {
                state.value = currentState
            }

            // The finishing tick plays the finish sound and stops the Timer without moving
            // elapsedMillis, so later reads stay FINISHED.
            if (elapsedMillis == workoutPreset?.totalDuration(settings.isSkipLastRest)) {
                playSound(settings.finishSound)
                timer?.cancel()
                timer?.purge()
            } else {
                elapsedMillis = (elapsedMillis!! + 1000)
            }
        }
    }

    /**
     * Uses the same lock as TickTask.run, so a reset cannot interleave with a tick.
     */
    @Synchronized
    fun reset() {
        timer?.cancel()
        timer?.purge()
        elapsedMillis = null
        sets = emptyList()
        stopped = false
        workoutPreset = null
        state.value = TimerState(TimerPhase.NOT_STARTED, null, null, 0, 0)
    }

    fun playSound(id: Int) {
        val player = SoundPlayer.getInstance()

        // loadedSounds maps a resource id to a sound-pool id; an unloaded sound starts loading and
        // its sound-pool id is queued in pendingPlays instead of playing now.
        if (player.loadedSounds.containsKey(id)) {
            val soundId = player.loadedSounds[id]!!
            // Plays at full volume on both channels with no loop and normal rate, and records the
            // stream under the sound-pool id.
            val streamId = player.soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
            player.playingStreams[soundId] = streamId
        } else {
            player.loadedSounds[id] = player.soundPool.load(SoundPlayer.appContext, id, 1)
            player.pendingPlays.add(player.loadedSounds[id]!!)
        }
    }

    fun vibrate() {
        if (!settings.isVibrate) { return }
        val v = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // VibrationEffect exists only from Android O. Older releases use the millisecond overload
        // for the same 300 ms pulse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(300, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            v.vibrate(300)
        }
    }
}
