/*
 * Robolectric tests that run a Tabata 20/10 workout on the shared IntervalTimer, starting from the
 * main screen's first preset. They then check what the timer screen, the foreground service's
 * notification and the finished screen show. tapFirstPreset opens the timer screen, and
 * startService builds the service from the intent that screen queued, so startService only works
 * after a tap. Time is moved by hand, through notification actions, TickTask ticks or
 * setElapsedMillis, and read back from the timer singleton.
 */
package com.velsanix.intervaltimer.ui.timer;

import static app.timer.Timers.hold;
import static app.timer.Timers.idle;
import static app.timer.Timers.layOut;
import static app.timer.Timers.text;
import static app.timer.Timers.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.timer.IntervalTimer;

import com.velsanix.intervaltimer.R;
import com.velsanix.intervaltimer.services.TimerService;
import com.velsanix.intervaltimer.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TimerScreenTest {
    /**
     * The process-wide singleton from getInstance, so the tests assert elapsed time on it directly
     * rather than parsing it from views.
     */
    private final IntervalTimer timer = IntervalTimer.getInstance();

    /**
     * Every test starts a workout on the singleton, so it is reset afterwards; otherwise a later
     * test's main screen would forward straight to the running workout, as the last test shows.
     */
    @After
    public void stop() {
        timer.reset();
    }

    /** Taps the first preset (Tabata 20/10) on the main screen and opens the screen it asks for. */
    private TimerActivity tapFirstPreset() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.presetsListView);
        // A RecyclerView has no child views until it is laid out, so getChildAt(0) would be null
        // without this.
        layOut(list);
        list.getChildAt(0).performClick();
        hold();
        // Robolectric records a started activity instead of launching it, so the intent is taken
        // here and built by hand; this passes its extras to the new screen.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(TimerActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(TimerActivity.class, opened).setup().get();
    }

    private TimerService startService() {
        // Takes the service intent the timer screen queued, so this must run after tapFirstPreset;
        // startCommand(0, 1) passes no flags and start id 1.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TimerService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(TimerService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void aStartedPresetShowsItsScreenAndItsNotificationWhoseActionsMoveTheTimer() throws Exception {
        TimerActivity screen = tapFirstPreset();
        assertEquals("Warm up", text(screen, R.id.intervalText));
        assertEquals("00:10", text(screen, R.id.intervalTimeText));
        assertEquals("04:00", text(screen, R.id.workoutTimeText));
        assertEquals("Next: Work", text(screen, R.id.nextIntervalText));

        Notification running = shadowOf(startService()).getLastForegroundNotification();
        assertEquals("Tabata 20/10 (03:59.000)", running.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Warm up - 00:09.000", running.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Action 2 jumps past the 10 s warm-up to 10,000 ms, action 1 goes back to 0, and action 0
        // stops the workout, which clears elapsed to null and finishes the screen.
        running.actions[2].actionIntent.send();
        idle();
        assertEquals(10_000L, (long) timer.getElapsedMillis());
        running.actions[1].actionIntent.send();
        idle();
        assertEquals(0L, (long) timer.getElapsedMillis());
        running.actions[0].actionIntent.send();
        idle();
        assertNull(timer.getElapsedMillis());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pauseHoldsTheTimeAndResumeGoesOn() throws Exception {
        TimerActivity screen = tapFirstPreset();
        // An inner TickTask bound to the same timer, run by hand through tick so the test decides
        // how many seconds pass.
        IntervalTimer.TickTask task = timer.new TickTask();
        screen.findViewById(R.id.pauseButton).performClick();
        assertEquals("Resume", text(screen, R.id.pauseButton));
        // While paused, three ticks leave elapsed at 1,000 ms; after resume, three more add 1,000
        // ms each, reaching 4,000.
        tick(task, 3);
        assertEquals(1_000L, (long) timer.getElapsedMillis());
        screen.findViewById(R.id.pauseButton).performClick();
        tick(task, 3);
        assertEquals(4_000L, (long) timer.getElapsedMillis());
        assertEquals("00:07", text(screen, R.id.intervalTimeText));
    }

    @Test
    public void theEndPostsTheFinishedNotificationAndOpensTheFinishedScreen() throws Exception {
        TimerActivity screen = tapFirstPreset();
        startService();
        // 240,000 ms is the whole 04:00 workout, so the single tick that follows reaches the end.
        timer.setElapsedMillis(240_000L);
        tick(timer.new TickTask(), 1);

        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished notification is looked up under the id it is posted with, and its channel
        // must have been created.
        Notification finished = shadowOf(manager).getNotification(252);
        assertNotNull(manager.getNotificationChannel(finished.getChannelId()));
        assertEquals(WorkoutFinishedActivity.class.getName(),
                shadowOf(finished.contentIntent).getSavedIntent().getComponent().getClassName());
        // The timer screen itself starts the finished screen and then finishes.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkoutFinishedActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        WorkoutFinishedActivity done = Robolectric.buildActivity(WorkoutFinishedActivity.class, opened).setup().get();
        ViewGroup content = done.findViewById(android.R.id.content);
        // The finished screen's message is the first child of its content root.
        assertEquals("Workout finished", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void theMainScreenForwardsToARunningWorkout() throws Exception {
        tapFirstPreset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While a workout is still running, a newly built main screen forwards to the timer screen
        // at once.
        assertEquals(TimerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
