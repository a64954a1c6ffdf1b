/*
 * Supplies the built-in workout presets as one list, built when the class loads. Each entry goes
 * through the defaulting constructor with mask bit 1 set, so each gets a random UUID id, new on
 * every class load. Times are converted to milliseconds through TimeUnit, and every preset but one
 * runs a single set.
 */
package app.workout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;

public final class WorkoutPresets {
    /**
     * A single shared instance. The presets list is static and is read without it.
     */
    public static final WorkoutPresets INSTANCE = new WorkoutPresets();

    // The last argument is the defaults mask: 65 keeps the default id and restTimeAfterSet, 1 only the default id.
    public static final List<WorkoutPreset> presets = CollectionsKt.listOf(new WorkoutPreset[]{
            new WorkoutPreset(
                    null,
                    "Tabata 20/10",
                    1,
                    TimeUnit.SECONDS.toMillis(10),
                    TimeUnit.SECONDS.toMillis(20),
                    TimeUnit.SECONDS.toMillis(10),
                    0,
                    8,
                    0,
                    65),
            new WorkoutPreset(
                    null,
                    "Fat loss",
                    1,
                    TimeUnit.SECONDS.toMillis(10),
                    TimeUnit.SECONDS.toMillis(45),
                    TimeUnit.SECONDS.toMillis(15),
                    0,
                    12,
                    0,
                    65),
            new WorkoutPreset(
                    null,
                    "Zuniga 30/30",
                    1,
                    TimeUnit.SECONDS.toMillis(10),
                    TimeUnit.SECONDS.toMillis(30),
                    TimeUnit.SECONDS.toMillis(30),
                    0,
                    10,
                    0,
                    65),
            new WorkoutPreset(
                    null,
                    "Gibala 60/75",
                    1,
                    TimeUnit.MINUTES.toMillis(3),
                    TimeUnit.SECONDS.toMillis(60),
                    TimeUnit.SECONDS.toMillis(75),
                    0,
                    8,
                    0,
                    65),
            new WorkoutPreset(
                    null,
                    "Boxing (Men)",
                    1,
                    TimeUnit.SECONDS.toMillis(5),
                    TimeUnit.MINUTES.toMillis(3),
                    TimeUnit.MINUTES.toMillis(1),
                    0,
                    12,
                    0,
                    65),
            new WorkoutPreset(
                    null,
                    "Boxing (Women)",
                    1,
                    TimeUnit.SECONDS.toMillis(5),
                    TimeUnit.MINUTES.toMillis(2),
                    TimeUnit.MINUTES.toMillis(1),
                    0,
                    10,
                    0,
                    65
            ),
            new WorkoutPreset(
                    null,
                    "Pomodoro 25/5",
                    2,
                    0,
                    TimeUnit.MINUTES.toMillis(25),
                    TimeUnit.MINUTES.toMillis(5),
                    TimeUnit.MINUTES.toMillis(10),
                    8,
                    0,
                    1)});
}
