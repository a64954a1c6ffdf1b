/*
 * Tests MainActivity: its two tabs, the seven preset rows and their text, and how a tap on a row
 * or its play button starts that preset and opens TimerActivity. It also checks that the last tab
 * shown is restored and that the menu opens settings. A started preset runs the shared
 * IntervalTimer, so each test resets it afterwards.
 */
package com.velsanix.intervaltimer.ui;

import static app.timer.Timers.hold;
import static app.timer.Timers.layOut;
import static app.timer.Timers.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.timer.IntervalTimer;
import app.workout.WorkoutPresets;

import com.google.android.material.tabs.TabLayout;
import com.velsanix.intervaltimer.R;
import com.velsanix.intervaltimer.ui.settings.SettingsActivity;
import com.velsanix.intervaltimer.ui.timer.TimerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A preset started by a test keeps the singleton timer running, so it is reset after each
     * test.
     */
    @After
    public void stop() {
        IntervalTimer.getInstance().reset();
    }

    private static MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Lays the list out at 1080 by 4000 so its rows exist as children.
     */
    private static RecyclerView presets(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.presetsListView);
        layOut(list);
        return list;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent off the activity's queue, so a second call sees only later
     * starts.
     */
    private static String started(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsTwoTitledTabsAndTheSevenPresets() {
        MainActivity main = open();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Presets", tabs.getTabAt(0).getText());
        assertEquals("Custom", tabs.getTabAt(1).getText());

        RecyclerView list = presets(main);
        // All seven rows fit the 4000-pixel height, so each preset is a child here.
        assertEquals(7, list.getChildCount());
        assertEquals("Tabata 20/10", rowText(list.getChildAt(0), R.id.presetTitleText));
        // 240000 ms has only minutes that are not zero, so the compact form is "4m". The same rule
        // gives "8h" for the 480-minute row below.
        assertEquals("4m • 8 rounds", rowText(list.getChildAt(0), R.id.presetDescriptionText));
        assertEquals("Pomodoro 25/5", rowText(list.getChildAt(6), R.id.presetTitleText));
        assertEquals("8h • 2 sets • 8 rounds", rowText(list.getChildAt(6), R.id.presetDescriptionText));
    }

    @Test
    public void aTapOnARowOrOnItsPlayButtonStartsThatPreset() throws Exception {
        MainActivity main = open();
        RecyclerView list = presets(main);
        list.getChildAt(1).performClick();
        // Waits for the timer thread's first tick and stops that thread, so the preset can be
        // checked without the workout running on.
        hold();
        assertSame(WorkoutPresets.presets.get(1), IntervalTimer.getInstance().getWorkoutPreset());
        assertEquals(TimerActivity.class.getName(), started(main));

        // Resets between the two starts, so the second check sees the preset started by the play
        // button.
        IntervalTimer.getInstance().reset();
        list.getChildAt(6).findViewById(R.id.playButton).performClick();
        hold();
        assertSame(WorkoutPresets.presets.get(6), IntervalTimer.getInstance().getWorkoutPreset());
        assertEquals(TimerActivity.class.getName(), started(main));
    }

    @Test
    public void reopensOnTheLastTabShown() {
        ((ViewPager) open().findViewById(R.id.container)).setCurrentItem(1);
        assertEquals(1, ((ViewPager) open().findViewById(R.id.container)).getCurrentItem());

        // Only the two tabs are kept: anything else opens the first.
        settings().prefs.edit().putInt("defaultTab", 5).commit();
        // An index beyond the two tabs falls back to the first tab.
        assertEquals(0, ((ViewPager) open().findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void theMenuItemOpensSettings() {
        MainActivity main = open();
        // Fires the item through the options menu, as a tap on the toolbar would.
        shadowOf(main).clickMenuItem(R.id.actionSettings);
        assertEquals(SettingsActivity.class.getName(), started(main));
    }
}
