/*
 * Tests IntervalTimer through the helpers in Timers. launchHeld starts a preset as the main screen
 * does, then stops the timer's own thread, so each test advances time by hand through a TickTask.
 * The tests cover the order of intervals, the split into sets, sounds reaching the SoundPool,
 * vibration, and jumps between intervals. One test checks a reset racing a ticking thread. The
 * timer is a singleton, so every test resets it afterwards.
 */
package app.timer;

import static app.timer.Timers.launchHeld;
import static app.timer.Timers.preset;
import static app.timer.Timers.settings;
import static app.timer.Timers.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import app.sound.SoundPlayer;

import com.velsanix.intervaltimer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class IntervalTimerTest {
    /**
     * The singleton outlives each test, so a workout left running would leak into the next test.
     */
    @After
    public void stop() {
        IntervalTimer.getInstance().reset();
    }

    /**
     * Ticks until FINISHED and records each interval kind once per run of equal kinds. The result
     * lists interval changes, not ticks.
     */
    private static List<TimerIntervalKind> runToEnd(IntervalTimer.TickTask task) {
        IntervalTimer timer = IntervalTimer.getInstance();
        List<TimerIntervalKind> kinds = new ArrayList<>();
        // The cap of 1000 ticks makes a timer that never finishes fail the isRunning check instead
        // of hanging the test.
        for (int ticks = 0; ticks < 1000; ticks++) {
            TimerState state = tick(task, 1);
            if (state.getPhase() == TimerPhase.FINISHED) break;
            assertEquals(TimerPhase.RUNNING, state.getPhase());
            TimerIntervalKind kind = state.getCurrentInterval().getKind();
            if (kinds.isEmpty() || kinds.get(kinds.size() - 1) != kind) kinds.add(kind);
        }
        assertFalse(timer.isRunning());
        return kinds;
    }

    @Test
    public void tabataRunsTickByTickToTheEnd() throws Exception {
        launchHeld(preset("Tabata 20/10"));
        List<TimerIntervalKind> kinds = runToEnd(IntervalTimer.getInstance().new TickTask());
        // Worked from the numbers here: 10 s of warm-up (see the advance test), then 8 rounds of
        // 20 s work and 10 s rest with the last rest skipped: 10 + 160 + 70 = 240 s.
        assertEquals(240_000L, (long) IntervalTimer.getInstance().getElapsedMillis());
        assertEquals(Arrays.asList(TimerIntervalKind.WARM_UP, TimerIntervalKind.WORK, TimerIntervalKind.REST,
                TimerIntervalKind.WORK), kinds.subList(0, 4));
        // Sixteen kinds: one warm-up, eight works and seven rests, with no cool-down.
        assertEquals(16, kinds.size());

        settings().prefs.edit().putBoolean("skipLastRest", false).commit();
        launchHeld(preset("Tabata 20/10"));
        kinds = runToEnd(IntervalTimer.getInstance().new TickTask());
        // With the last rest kept, the workout gains a final 10 s rest: 240 + 10 = 250 s, and REST
        // is the last kind.
        assertEquals(250_000L, (long) IntervalTimer.getInstance().getElapsedMillis());
        assertEquals(TimerIntervalKind.REST, kinds.get(kinds.size() - 1));
    }

    @Test
    public void setsAreSplitByTheRestAfterASetAndEmptyPartsAreLeftOut() {
        // Two sets of 8 rounds: each set has 8 works and 7 rests (15 entries), with the set rest
        // between them: 15 + 1 + 15 = 31. No warm-up or cool-down entries appear, so index 0 is
        // WORK.
        List<SetData> intervals = preset("Pomodoro 25/5").intervals(true);
        assertEquals(TimerIntervalKind.WORK, intervals.get(0).getKind());
        assertEquals(new SetData(TimerIntervalKind.REST_AFTER_SET, 600_000L), intervals.get(15));
        assertEquals(31, intervals.size());
        assertEquals(TimerIntervalKind.WORK, intervals.get(30).getKind());
        // 16 works of 25 min, 14 rests of 5 min and one 10 min set rest: 400 + 70 + 10 = 480
        // minutes.
        assertEquals(480 * 60_000L, preset("Pomodoro 25/5").totalDuration(true));
    }

    @Test
    public void chosenSoundsAndTheCountdownReachTheSoundPool() throws Exception {
        SoundPlayer player = SoundPlayer.Companion.getInstance();
        // Clearing the loaded and pending sounds makes every sound load again, so the test
        // controls when each load is reported.
        player.getLoadedSounds().clear();
        player.getPendingPlays().clear();
        ShadowSoundPool pool = shadowOf(player.getSoundPool());
        pool.clearPlayed();
        settings().prefs.edit().putString("warmUpSound", String.valueOf(R.raw.go_man))
                .putString("breakSound", String.valueOf(R.raw.rest_man)).commit();

        IntervalTimer.TickTask task = launchHeld(preset("Tabata 20/10"));
        // The warm-up sound was asked for before it had loaded: it plays once it loads.
        assertFalse(pool.wasResourcePlayed(R.raw.go_man));
        pool.notifyResourceLoaded(R.raw.go_man, true);
        assertTrue(pool.wasResourcePlayed(R.raw.go_man));

        // Seconds 3, 2 and 1 of the warm-up beep.
        tick(task, 7);
        // The beep loads only now, so the three beeps counted below include any asked for before
        // the load.
        pool.notifyResourceLoaded(R.raw.beep_1, true);
        tick(task, 2);
        assertEquals(3, pool.getResourcePlaybacks(R.raw.beep_1).size());
        tick(task, 1);
        pool.notifyResourceLoaded(R.raw.workout_man, true);
        // Twenty ticks cover the 20 s work interval, so the break sound is asked for when the rest
        // begins.
        tick(task, 20);
        pool.notifyResourceLoaded(R.raw.rest_man, true);
        assertTrue(pool.wasResourcePlayed(R.raw.workout_man));
        assertTrue(pool.wasResourcePlayed(R.raw.rest_man));

        int beeps = pool.getResourcePlaybacks(R.raw.beep_1).size();
        settings().prefs.edit().putBoolean("countDownEnabled", false).commit();
        // With the countdown off, the ticks to the end of the rest add no beep.
        tick(task, 10);
        assertEquals(beeps, pool.getResourcePlaybacks(R.raw.beep_1).size());
        // 240 s is the whole workout with the last rest skipped, so the next tick finishes it and
        // asks for the finish sound.
        IntervalTimer.getInstance().setElapsedMillis(240_000L);
        tick(task, 1);
        pool.notifyResourceLoaded(R.raw.finished, true);
        assertTrue(pool.wasResourcePlayed(R.raw.finished));
    }

    @Test
    public void vibratesOnlyWhenTheSettingIsOn() throws Exception {
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        launchHeld(preset("Tabata 20/10"));
        // Vibration is off by default, so the first launch must not vibrate.
        assertFalse(shadowOf(vibrator).isVibrating());

        settings().prefs.edit().putBoolean("vibrate", true).commit();
        launchHeld(preset("Tabata 20/10"));
        assertTrue(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void restartAdvanceAndResetMoveTheElapsedTime() throws Exception {
        launchHeld(preset("Tabata 20/10"));
        IntervalTimer timer = IntervalTimer.getInstance();
        // 3 s is inside the 10 s warm-up, so advance jumps to the start of the next interval at 10
        // s.
        timer.setElapsedMillis(3_000L);
        timer.advance();
        assertEquals(10_000L, (long) timer.getElapsedMillis());

        timer.setElapsedMillis(12_500L);
        // 2.5 s into the work interval, a restart goes back to that interval's own start.
        timer.restartInterval();
        assertEquals(10_000L, (long) timer.getElapsedMillis());
        timer.setElapsedMillis(10_500L);
        // Just 0.5 s into an interval, a restart goes back to the start of the previous interval
        // instead.
        timer.restartInterval();
        assertEquals(0L, (long) timer.getElapsedMillis());
        timer.setElapsedMillis(500L);
        // 0.5 s into the first interval there is no earlier interval, and the time stays as it is.
        timer.restartInterval();
        assertEquals(500L, (long) timer.getElapsedMillis());

        timer.reset();
        // After a reset, the elapsed time is null rather than zero.
        assertNull(timer.getElapsedMillis());
        assertEquals(TimerPhase.NOT_STARTED, timer.getState().getValue().getPhase());
    }

    @Test
    public void aResetWhileAnotherThreadTicksLeavesThatThreadRunning() throws Exception {
        launchHeld(preset("Tabata 20/10"));
        IntervalTimer timer = IntervalTimer.getInstance();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicBoolean ticking = new AtomicBoolean(true);
        // Runs one TickTask without pause and stores the first Throwable, which also ends the
        // loop.
        Thread ticker = new Thread(() -> {
            IntervalTimer.TickTask task = timer.new TickTask();
            while (ticking.get() && failure.get() == null) {
                try {
                    task.run();
                } catch (Throwable e) {
                    failure.set(e);
                }
            }
        });
        ticker.start();
        // Each start and reset races the ticking thread. The loop ends early once a failure is
        // stored.
        for (int i = 0; i < 1000 && failure.get() == null; i++) {
            timer.start(preset("Tabata 20/10"));
            timer.reset();
        }
        ticking.set(false);
        // Joined before the check, so no failure can arrive after the assert.
        ticker.join();
        assertNull(failure.get());
    }
}
