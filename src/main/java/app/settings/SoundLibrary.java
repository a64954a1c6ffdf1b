/*
 * Holds the fixed catalogue of selectable sounds for each workout cue, plus one default id per
 * cue. Each catalogue is an array of SoundOption pairing a display label with a raw audio resource
 * id. Everything is static and filled by the static initializer. INSTANCE only gives SettingsStore
 * an object to call the getters on, and each getter returns a static field.
 */
package app.settings;

import com.velsanix.intervaltimer.R;

public final class SoundLibrary {
    /**
     * These are the default ids SettingsStore uses when a saved id is not in the cue's list. Each
     * is the first option of its list, except beepSound, which is the second count-down option
     * after silence.
     */
    public static int beepSound;
    public static int warmUpSound;
    public static int workoutSound;
    public static int breakSound;
    public static int coolDownSound;
    public static int finishSound;

    public final SoundOption[] getCountDownSounds() {
        // Returns the static array itself, not a copy, so every caller shares the same array.
        return countDownSounds;
    }

    public final SoundOption[] getBreakSounds() {
        return breakSounds;
    }

    public final SoundOption[] getCoolDownSounds() {
        return coolDownSounds;
    }

    public final int getBeepSound() {
        return beepSound;
    }

    public final int getBreakSound() {
        return breakSound;
    }

    public final int getCoolDownSound() {
        return coolDownSound;
    }

    public final int getFinishSound() {
        return finishSound;
    }

    public final int getWarmUpSound() {
        return warmUpSound;
    }

    public final int getWorkoutSound() {
        return workoutSound;
    }

    public final SoundOption[] getFinishSounds() {
        return finishSounds;
    }

    public final SoundOption[] getWarmUpSounds() {
        return warmUpSounds;
    }

    public final SoundOption[] getWorkoutSounds() {
        return workoutSounds;
    }

    public static final SoundOption[] countDownSounds;
    public static final SoundOption[] warmUpSounds;
    public static final SoundOption[] workoutSounds;
    public static final SoundOption[] breakSounds;
    public static final SoundOption[] coolDownSounds;
    public static final SoundOption[] finishSounds;
    public static final SoundLibrary INSTANCE;

    static {
        beepSound = R.raw.beep_1;
        warmUpSound = R.raw.warm_up_man;
        workoutSound = R.raw.workout_man;
        breakSound = R.raw.break_man;
        coolDownSound = R.raw.cool_down_man;
        finishSound = R.raw.finished;
        SoundLibrary library = new SoundLibrary();
        INSTANCE = library;
        // The "None" count-down option plays the silence resource rather than having no id. It
        // therefore passes the same validity check as any other sound.
        countDownSounds = new SoundOption[]{new SoundOption("None", R.raw.silence), new SoundOption("Beep", R.raw.beep_1)};
        warmUpSounds = new SoundOption[]{new SoundOption("Warm Up (Voice)", R.raw.warm_up_man), new SoundOption("Go (Voice)", R.raw.go_man)};
        workoutSounds = new SoundOption[]{new SoundOption("Workout (Voice)", R.raw.workout_man), new SoundOption("Exercise (Voice)", R.raw.exercise_man), new SoundOption("Practice (Voice)", R.raw.practice_man)};
        breakSounds = new SoundOption[]{new SoundOption("Break (Voice)", R.raw.break_man), new SoundOption("Rest (Voice)", R.raw.rest_man)};
        coolDownSounds = new SoundOption[]{new SoundOption("Cool Down (Voice)", R.raw.cool_down_man)};
        finishSounds = new SoundOption[]{new SoundOption("Done", R.raw.finished)};
    }
}
