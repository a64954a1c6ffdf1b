/*
 * Robolectric tests of the main screen's custom workout tab, where work time, sets and rounds are
 * changed with plus and minus buttons or typed digits, and a total is recomputed. open() rebuilds
 * MainActivity on that tab each time. A test that opens twice therefore checks what outlives the
 * activity: values survive a pause or a state save. Play stores them in preferences and in the
 * IntervalTimer singleton and starts the timer screen.
 */
package com.velsanix.intervaltimer.ui.views;

import static app.timer.Timers.hold;
import static app.timer.Timers.settings;
import static app.timer.Timers.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.evrotix.EvroTixFragment;
import app.timer.IntervalTimer;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velsanix.intervaltimer.R;
import com.velsanix.intervaltimer.ui.MainActivity;
import com.velsanix.intervaltimer.ui.timer.TimerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The custom tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private TimePresetOption work;
    private NumberPresetOption sets;
    private NumberPresetOption rounds;

    private void open() {
        // defaultTab 1 selects the custom tab, and commit writes synchronously, so the setting is
        // in place before the activity reads it.
        settings().prefs.edit().putInt("defaultTab", 1).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        work = main.findViewById(R.id.optionWork);
        sets = main.findViewById(R.id.optionSets);
        rounds = main.findViewById(R.id.optionRounds);
    }

    @After
    public void stop() {
        // Play starts a workout on the singleton, so it is reset; otherwise later tests' main
        // screens would forward to a running workout.
        IntervalTimer.getInstance().reset();
    }

    @Test
    public void showsTheFirstPresetUntilOneIsKeptOnLeaving() {
        open();
        // The defaults come from the first preset: 8 rounds of 20 s work plus 10 s rest make 8 ×
        // 30 = 240 s.
        assertEquals(20_000L, (long) work.getValue());
        assertEquals(8, (int) rounds.getValue());
        assertEquals("Total time\n04:00.000", text(main, R.id.totalText));

        work.getPlusButton().performClick();
        // Pausing the activity is what keeps the edit, so the second open shows 21 s instead of
        // 20.
        controller.pause();
        open();
        assertEquals(21_000L, (long) work.getValue());
    }

    @Test
    public void stateIsSavedWhileTheTabHasNoView() {
        open();
        work.getPlusButton().performClick();
        FragmentManager fragments = main.getSupportFragmentManager();
        for (Fragment tab : fragments.getFragments()) {
            // Detaching leaves the tab with no view, so the state save below has to keep the
            // edited value without reading it from views.
            if (tab instanceof EvroTixFragment) fragments.beginTransaction().detach(tab).commitNow();
        }
        controller.pause().stop().saveInstanceState(new Bundle());
        open();
        assertEquals(21_000L, (long) work.getValue());
    }

    @Test
    public void plusMinusAndTypingChangeTheValueAndTheTotal() {
        open();
        work.getPlusButton().performClick();
        // One more second of work in each round: 8 × (21 + 10) = 248 s.
        assertEquals("Total time\n04:08.000", text(main, R.id.totalText));
        rounds.findViewById(R.id.preset_option_minus_id).performClick();
        assertEquals(7, (int) rounds.getValue());
        // Dropping one round removes 31 s: 7 × 31 = 217 s, shown as 03:37.
        assertEquals("Total time\n03:37.000", text(main, R.id.totalText));

        // Typed digits fill minutes then seconds from the left. "1" reads as 10:00 (600,000 ms),
        // so 7 × (600 + 10) = 4,270 s gives 71:10, and "123" reads as 12:30 (750,000 ms).
        work.getValueField().setText("1");
        assertEquals(600_000L, (long) work.getValue());
        assertEquals("Total time\n71:10.000", text(main, R.id.totalText));
        work.getValueField().setText("123");
        assertEquals(750_000L, (long) work.getValue());
    }

    @Test
    public void aValueUnderItsMinimumComesBackWhenTheFieldLosesFocus() {
        open();
        EditText roundsField = rounds.getValueField();
        roundsField.requestFocus();
        roundsField.setText("0");
        roundsField.clearFocus();
        // Zero rounds is under the minimum, so losing focus puts back 1.
        assertEquals(1, (int) rounds.getValue());

        // A fourth digit ends the input and leaves the field.
        work.getValueField().requestFocus();
        // 00:00 is under the work minimum, so it comes back as 1 s.
        work.getValueField().setText("0000");
        assertEquals(1_000L, (long) work.getValue());
    }

    @Test
    public void theRestAfterASetShowsOnlyForMoreThanOneSet() {
        open();
        View setRest = main.findViewById(R.id.optionSetRest);
        // The set rest row stays hidden with the default single set; a second set shows it, and
        // going back to one hides it again.
        assertEquals(View.GONE, setRest.getVisibility());
        sets.findViewById(R.id.preset_option_plus_id).performClick();
        assertEquals(View.VISIBLE, setRest.getVisibility());
        sets.findViewById(R.id.preset_option_minus_id).performClick();
        assertEquals(View.GONE, setRest.getVisibility());
    }

    @Test
    public void playKeepsTheWorkoutAndStartsIt() throws Exception {
        open();
        work.getPlusButton().performClick();
        ((View) work.getParent()).findViewById(R.id.playButton).performClick();
        hold();
        // Play writes the edited work time to preferences and gives it to the timer as its workout
        // preset.
        assertEquals(21_000L, settings().prefs.getLong("workoutWorkoutTime", 0L));
        assertEquals(21_000L, IntervalTimer.getInstance().getWorkoutPreset().workTime);
        assertEquals(TimerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
