package app.timer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.settings.SettingsStore;
import app.workout.WorkoutPreset;
import app.workout.WorkoutPresets;

import com.velsanix.intervaltimer.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts workouts as the app does, then lets a test tick the timer by hand. */
public final class Timers {
    public static WorkoutPreset preset(String name) {
        for (WorkoutPreset preset : WorkoutPresets.presets) {
            if (preset.name.equals(name)) return preset;
        }
        throw new AssertionError(name);
    }

    public static SettingsStore settings() {
        return new SettingsStore(RuntimeEnvironment.getApplication());
    }

    /** Starts preset from the main screen, then holds the timer as {@link #hold()} does. */
    public static IntervalTimer.TickTask launchHeld(WorkoutPreset preset) throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup().get().startTimer(preset);
        return hold();
    }

    /**
     * Waits for the started timer thread's first tick, then stops that thread. The returned task
     * ticks on from there.
     */
    public static IntervalTimer.TickTask hold() throws InterruptedException {
        IntervalTimer timer = IntervalTimer.getInstance();
        for (int i = 0; i < 500 && timer.getElapsedMillis() == 0L; i++) {
            Thread.sleep(10);
        }
        timer.getTimer().cancel();
        idle();
        IntervalTimer.TickTask tick = timer.new TickTask();
        tick.setLastInterval(timer.getSets().get(0).getKind());
        return tick;
    }

    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static TimerState tick(IntervalTimer.TickTask task, int times) {
        for (int i = 0; i < times; i++) {
            task.run();
        }
        idle();
        return IntervalTimer.getInstance().getState().getValue();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
