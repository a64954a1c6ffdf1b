/*
 * Reads and writes the app's settings in the private "appPrefs" SharedPreferences file.
 * saveWorkoutPreset copies a preset's seven timing and count values into fixed keys in one edit,
 * and the boolean getters return stored flags, each with its own default. Each sound getter reads
 * a string, parses it as an integer audio id, and returns it only if SoundLibrary lists that id
 * among the sounds for its cue. Otherwise it returns that cue's default sound from SoundLibrary.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import app.workout.WorkoutPreset;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SettingsStore {

    public final Context context;
    public final SharedPreferences prefs;

    public SettingsStore(Context context) {
        // A null context makes checkNotNullParameter throw before getSharedPreferences is reached.
        if (context == null) Intrinsics.checkNotNullParameter(context, "context");

        this.context = context;
        // MODE_PRIVATE limits the file to this app. The SharedPreferences object is fetched once
        // and reused by every getter and by saveWorkoutPreset.
        this.prefs = context.getSharedPreferences("appPrefs", Context.MODE_PRIVATE);
    }

    public final void saveWorkoutPreset(WorkoutPreset workoutPreset) {
        if (workoutPreset == null) Intrinsics.checkNotNullParameter(workoutPreset, "preset");

        // Only the timings, sets and rounds are written, not the id or name. The key names differ
        // from the field names: workoutWarmUpTime holds preparationTime, workoutShortTime holds
        // restTime and workoutLongTime holds restTimeAfterSet. apply updates the in-memory values
        // at once and writes to disk in the background.
        prefs.edit()
                .putLong("workoutWarmUpTime", workoutPreset.getPreparationTime())
                .putInt("workoutSets", workoutPreset.getSets())
                .putInt("workoutRounds", workoutPreset.getRounds())
                .putLong("workoutWorkoutTime", workoutPreset.getWorkTime())
                .putLong("workoutShortTime", workoutPreset.getRestTime())
                .putLong("workoutLongTime", workoutPreset.getRestTimeAfterSet())
                .putLong("workoutCoolDownTime", workoutPreset.getCoolDownTime())
                .apply();
    }

    public final boolean isCountDownEnabled() {
        // Defaults to true when the key has never been written.
        return this.prefs.getBoolean("countDownEnabled", true);
    }

    public final int getCountDownSound() {
        String countDownSound = this.prefs.getString("countDownSound", "");
        // Sound ids are stored as strings. A missing key yields "", and both that and any
        // non-numeric text make toIntOrNull return null.
        Integer savedAudioId = countDownSound != null ? StringsKt.toIntOrNull(countDownSound) : null;
        if(savedAudioId == null) {
            // The substitute 0 is then checked against the list like any saved id, so it is
            // returned only if some count-down option has audio id 0.
            savedAudioId = 0;
        }

        boolean isValid = false;
        for (SoundOption appSound : SoundLibrary.INSTANCE.getCountDownSounds()) {
            // savedAudioId is unboxed for the int comparison.
            if (appSound.getAudioId() == savedAudioId) {
                isValid = true;
                break;
            }
        }

        if(isValid) {
            return savedAudioId;
        }

        // The count-down fallback is beepSound, the second count-down option, not the first.
        // Example: a stored id of the workout voice sound is not among the count-down options, so
        // beepSound comes back.
        return SoundLibrary.INSTANCE.getBeepSound();
    }

    public final int getBreakSound() {
        String breakSound = this.prefs.getString("breakSound", "");
        // Uses the same parse-and-validate steps as getCountDownSound, but checks against
        // breakSounds and falls back to the first break option.
        Integer savedAudioId = breakSound != null ? StringsKt.toIntOrNull(breakSound) : null;
        if(savedAudioId == null) {
            savedAudioId = 0;
        }

        boolean isValid = false;
        for (SoundOption appSound : SoundLibrary.INSTANCE.getBreakSounds()) {
            if (appSound.getAudioId() == savedAudioId) {
                isValid = true;
                break;
            }
        }

        if(isValid) {
            return savedAudioId;
        }

        return SoundLibrary.INSTANCE.getBreakSound();
    }

    public final int getCoolDownSound() {
        // coolDownSounds has a single option, the same resource the fallback uses. So a valid
        // saved id and the fallback both give the cool-down voice.
        String coolDownSound = this.prefs.getString("coolDownSound", "");
        Integer savedAudioId = coolDownSound != null ? StringsKt.toIntOrNull(coolDownSound) : null;
        if(savedAudioId == null) {
            savedAudioId = 0;
        }

        boolean isValid = false;
        for (SoundOption appSound : SoundLibrary.INSTANCE.getCoolDownSounds()) {
            if (appSound.getAudioId() == savedAudioId) {
                isValid = true;
                break;
            }
        }

        if(isValid) {
            return savedAudioId;
        }

        return SoundLibrary.INSTANCE.getCoolDownSound();
    }

    public final boolean isDarkMode() {
        // Defaults to false when unset, as vibrate does.
        return this.prefs.getBoolean("darkMode", false);
    }

    public final int getFinishSound() {
        // finishSounds has one entry, the same resource as the finishSound fallback.
        String finishSound = this.prefs.getString("finishSound", "");
        Integer savedAudioId = finishSound != null ? StringsKt.toIntOrNull(finishSound) : null;
        if(savedAudioId == null) {
            savedAudioId = 0;
        }

        boolean isValid = false;
        for (SoundOption appSound : SoundLibrary.INSTANCE.getFinishSounds()) {
            if (appSound.getAudioId() == savedAudioId) {
                isValid = true;
                break;
            }
        }

        if(isValid) {
            return savedAudioId;
        }

        return SoundLibrary.INSTANCE.getFinishSound();
    }

    public final boolean isSkipLastRest() {
        // Defaults to true when the key has never been written.
        return this.prefs.getBoolean("skipLastRest", true);
    }

    public final boolean isVibrate() {
        return this.prefs.getBoolean("vibrate", false);
    }

    public final int getWarmUpSound() {
        // Checked against warmUpSounds, and the fallback is the "Warm Up (Voice)" entry.
        String warmUpSound = this.prefs.getString("warmUpSound", "");
        Integer savedAudioId = warmUpSound != null ? StringsKt.toIntOrNull(warmUpSound) : null;
        if(savedAudioId == null) {
            savedAudioId = 0;
        }

        boolean isValid = false;
        for (SoundOption appSound : SoundLibrary.INSTANCE.getWarmUpSounds()) {
            if (appSound.getAudioId() == savedAudioId) {
                isValid = true;
                break;
            }
        }

        if(isValid) {
            return savedAudioId;
        }

        return SoundLibrary.INSTANCE.getWarmUpSound();
    }

    public final int getWorkoutSound() {
        // Checked against the three workout options, and the fallback is their first entry.
        String workoutSound = this.prefs.getString("workoutSound", "");
        Integer savedAudioId = workoutSound != null ? StringsKt.toIntOrNull(workoutSound) : null;
        if(savedAudioId == null) {
            savedAudioId = 0;
        }

        boolean isValid = false;
        for (SoundOption appSound : SoundLibrary.INSTANCE.getWorkoutSounds()) {
            if (appSound.getAudioId() == savedAudioId) {
                isValid = true;
                break;
            }
        }

        if(isValid) {
            return savedAudioId;
        }

        return SoundLibrary.INSTANCE.getWorkoutSound();
    }
}
