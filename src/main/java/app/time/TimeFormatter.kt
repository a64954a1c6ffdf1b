package app.time

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Writes durations given in milliseconds.
 */
class TimeFormatter {
    /**
     * Minutes and seconds as MM:SS, e.g. 754000 as "12:34", or "12:34.000" with the milliseconds.
     */
    fun format(millis: Long, withMilliseconds: Boolean): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millis)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millis) % 60
        val text = String.format(Locale.US, "%02d:%02d", minutes, seconds)
        return if (withMilliseconds) String.format(Locale.US, "%s.%03d", text, millis % 1000) else text
    }

    /**
     * The short form for a list row: the parts that are not zero, e.g. "4m" or "1h 5m 30s".
     */
    fun formatCompact(millis: Long, withMilliseconds: Boolean): String {
        val parts = listOf(
            TimeUnit.MILLISECONDS.toHours(millis) to "h",
            TimeUnit.MILLISECONDS.toMinutes(millis) % 60 to "m",
            TimeUnit.MILLISECONDS.toSeconds(millis) % 60 to "s",
            (if (withMilliseconds) millis % 1000 else 0L) to "ms",
        )
        return parts.filter { it.first > 0 }.joinToString(" ") { "${it.first}${it.second}" }.ifEmpty { "0s" }
    }
}
