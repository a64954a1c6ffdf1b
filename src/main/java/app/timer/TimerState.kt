package app.timer

import com.velsanix.intervaltimer.R

/** The kind of an interval, with the name the screens show for it. */
enum class TimerIntervalKind(val label: Int) {
    WARM_UP(R.string.workout_warm_up),
    WORK(R.string.workout_work),
    REST(R.string.workout_rest),
    REST_AFTER_SET(R.string.workout_rest_after_set),
    COOL_DOWN(R.string.workout_cool_down),
}

/** One interval of a workout; [duration] in milliseconds. */
data class SetData(val kind: TimerIntervalKind, val duration: Long)

enum class TimerPhase { NOT_STARTED, RUNNING, FINISHED }

/**
 * What the timer shows: the interval running and the one after it, the time left in the interval
 * ([upcomingMillis]) and in the whole workout ([totalMillis]).
 */
data class TimerState(
    val phase: TimerPhase,
    val currentInterval: SetData?,
    val nextInterval: SetData?,
    val upcomingMillis: Long,
    val totalMillis: Long,
)
