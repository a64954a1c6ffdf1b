/*
 * An immutable pair of a display name and a raw audio resource id, compared by value on both
 * fields.
 */
package app.settings;

import kotlin.jvm.internal.Intrinsics;

public final class SoundOption {
    public final int getAudioId() {
        return this.audioId;
    }

    public final String name;
    public final int audioId;

    public String toString() {
        // The label printed is AppSound, not the class name.
        return "AppSound(name=" + this.name + ", audioId=" + this.audioId + ")";
    }

    public int hashCode() {
        String field = this.name;
        int nameHash = field != null ? field.hashCode() : 0;
        // Example: a name hashing to 100 with audioId 7 gives 100 * 31 + 7 = 3107. Equal options
        // always hash alike, since both methods use the same two fields.
        return nameHash * 31 + this.audioId;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof SoundOption) {
                SoundOption other = (SoundOption) o;
                if (Intrinsics.areEqual(this.name, other.name) && this.audioId == other.audioId) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public SoundOption(String name, int audioId) {
        if (name == null) {
            Intrinsics.checkNotNullParameter(name, "name");
        }

        this.name = name;
        this.audioId = audioId;
    }
}
