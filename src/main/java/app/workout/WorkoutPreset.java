/*
 * Describes an interval workout with durations in milliseconds: a warm-up, sets made of rounds of
 * work and rest, a rest between sets, and a cool-down. The ten-argument constructor fills chosen
 * fields with defaults through a bit mask and generates a random UUID id when asked. intervals
 * expands the counts into an ordered list of SetData entries, dropping zero-length parts, and
 * totalDuration sums that list. Equality and hashing cover all nine fields.
 */
package app.workout;

import app.timer.SetData;
import app.timer.TimerIntervalKind;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class WorkoutPreset implements Serializable {
    public String id;
    public String name;
    public int sets;
    public long preparationTime;
    public long workTime;
    public long restTime;
    public long restTimeAfterSet;
    public int rounds;
    public long coolDownTime;

    // Every field takes its default value.
    public WorkoutPreset() {
        // 511 sets all nine mask bits, from 1 through 256. The id becomes a fresh random UUID, the
        // name is empty, and every number is zero.
        this(null, null, 0, 0, 0, 0, 0, 0, 0, 511);
    }

    // Each set bit of defaultsMask replaces the matching argument with its default value.
    public WorkoutPreset(String id, String name, int sets, long preparationTime, long workTime, long restTime, long restTimeAfterSet, int rounds, long coolDownTime, int defaultsMask) {
        // Bit values: 1 id, 2 name, 4 sets, 8 preparationTime, 16 workTime, 32 restTime, 64
        // restTimeAfterSet, 128 rounds, 256 coolDownTime. Example: 65 = 1 + 64 defaults only the
        // id and restTimeAfterSet.
        if ((defaultsMask & 1) != 0) {
            id = UUID.randomUUID().toString();
            Intrinsics.checkNotNullExpressionValue(id, "UUID.randomUUID().toString()");
        }

        if ((defaultsMask & 2) != 0) {
            name = "";
        }

        if ((defaultsMask & 4) != 0) {
            sets = 0;
        }

        if ((defaultsMask & 8) != 0) {
            preparationTime = 0L;
        }

        if ((defaultsMask & 16) != 0) {
            workTime = 0L;
        }

        if ((defaultsMask & 32) != 0) {
            restTime = 0L;
        }

        if ((defaultsMask & 64) != 0) {
            restTimeAfterSet = 0L;
        }

        if ((defaultsMask & 128) != 0) {
            rounds = 0;
        }

        if ((defaultsMask & 256) != 0) {
            coolDownTime = 0L;
        }

        // These checks run after the defaults, so a null id or name is accepted only when its bit
        // is set. Otherwise checkNotNullParameter throws.
        if (id == null) Intrinsics.checkNotNullParameter(id, "id");
        if (name == null) Intrinsics.checkNotNullParameter(name, "name");

        this.id = id;
        this.name = name;
        this.sets = sets;
        this.preparationTime = preparationTime;
        this.workTime = workTime;
        this.restTime = restTime;
        this.restTimeAfterSet = restTimeAfterSet;
        this.rounds = rounds;
        this.coolDownTime = coolDownTime;
    }

    public final int getSets() {
        return this.sets;
    }

    public final long getPreparationTime() {
        return this.preparationTime;
    }

    public final long getRestTimeAfterSet() {
        return this.restTimeAfterSet;
    }

    public final int getRounds() {
        return this.rounds;
    }

    public final long getCoolDownTime() {
        return this.coolDownTime;
    }

    public final long getRestTime() {
        return this.restTime;
    }

    public final long getWorkTime() {
        return this.workTime;
    }

    /**
     * The workout's intervals in order: the warm-up; each set's rounds of work with a rest between
     * rounds; a rest after the set between sets, in place of that rest; a rest after the very last
     * work only when skipLastRest is off; the cool-down. Zero-length parts are left out.
     */
    public final List<SetData> intervals(boolean skipLastRest) {
        // Example: take sets 2, rounds 2, warm-up 10, work 20, rest 10, rest after set 60,
        // cool-down 0 and skipLastRest true. The result is WARM_UP 10, WORK 20, REST 10, WORK 20,
        // REST_AFTER_SET 60, WORK 20, REST 10, WORK 20. No cool-down is added, since it is zero.
        List<SetData> intervals = new ArrayList<>();
        addInterval(intervals, TimerIntervalKind.WARM_UP, preparationTime);
        // With sets or rounds at zero or below, no work is added and only the warm-up and
        // cool-down can remain.
        for (int set = 1; set <= sets; set++) {
            for (int round = 1; round <= rounds; round++) {
                addInterval(intervals, TimerIntervalKind.WORK, workTime);
                if (round < rounds) {
                    addInterval(intervals, TimerIntervalKind.REST, restTime);
                } else if (set < sets) {
                    // The last round of every set except the final one gets this rest in place of
                    // restTime.
                    addInterval(intervals, TimerIntervalKind.REST_AFTER_SET, restTimeAfterSet);
                } else if (!skipLastRest) {
                    addInterval(intervals, TimerIntervalKind.REST, restTime);
                }
            }
        }
        addInterval(intervals, TimerIntervalKind.COOL_DOWN, coolDownTime);
        return intervals;
    }

    private static void addInterval(List<SetData> intervals, TimerIntervalKind kind, long duration) {
        // Zero and negative durations are both dropped.
        if (duration > 0) {
            intervals.add(new SetData(kind, duration));
        }
    }

    /**
     * The sum of the intervals' durations, in milliseconds.
     */
    public final long totalDuration(boolean skipLastRest) {
        long total = 0L;
        // The list is rebuilt on every call. For the example in intervals, the total is 170.
        for (SetData interval : intervals(skipLastRest)) {
            total += interval.getDuration();
        }
        return total;
    }

    @Override public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof WorkoutPreset) {
                WorkoutPreset other = (WorkoutPreset) o;
                // The random id is compared too, so two presets with identical settings but
                // separately generated ids are unequal.
                if (Intrinsics.areEqual(this.id, other.id) && Intrinsics.areEqual(this.name, other.name) && this.sets == other.sets && this.preparationTime == other.preparationTime && this.workTime == other.workTime && this.restTime == other.restTime && this.restTimeAfterSet == other.restTimeAfterSet && this.rounds == other.rounds && this.coolDownTime == other.coolDownTime) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override public int hashCode() {
        String field = this.id;
        int nameHash = 0;
        int idHash;
        if (field != null) {
            idHash = field.hashCode();
        } else {
            idHash = 0;
        }

        int result = idHash * 31;
        field = this.name;
        if (field != null) {
            nameHash = field.hashCode();
        }

        // Each long is folded into an int by XOR of its high and low halves, as Long.hashCode
        // does. For 10000 the high half is zero, which gives 10000. The fields match those in
        // equals, so equal presets get equal hashes.
        return (((((((result + nameHash) * 31 + this.sets) * 31 + (int) (this.preparationTime ^ this.preparationTime >>> 32)) * 31 + (int) (this.workTime ^ this.workTime >>> 32)) * 31 + (int) (this.restTime ^ this.restTime >>> 32)) * 31 + (int) (this.restTimeAfterSet ^ this.restTimeAfterSet >>> 32)) * 31 + this.rounds) * 31 + (int) (this.coolDownTime ^ this.coolDownTime >>> 32);
    }

    @Override public String toString() {
        return "WorkoutPreset(id=" + this.id + ", name=" + this.name + ", sets=" + this.sets + ", preparationTime=" + this.preparationTime + ", workTime=" + this.workTime + ", restTime=" + this.restTime + ", restTimeAfterSet=" + this.restTimeAfterSet + ", rounds=" + this.rounds + ", coolDownTime=" + this.coolDownTime + ")";
    }
}
