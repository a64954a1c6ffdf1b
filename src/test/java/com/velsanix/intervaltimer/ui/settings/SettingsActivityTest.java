/*
 * Tests SettingsActivity through the rows of its preference fragment. It checks the sound
 * summaries, a picked sound being stored, and switches read back by SettingsStore. It also checks
 * that a dark mode change recreates both open screens in night mode, and how the link row and the
 * up and back actions behave. Each test gets its own activity from the field initializer.
 */
package com.velsanix.intervaltimer.ui.settings;

import static app.timer.Timers.idle;
import static app.timer.Timers.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.velsanix.intervaltimer.R;
import com.velsanix.intervaltimer.ui.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * JUnit makes a new instance for each test, so this builds a fresh, resumed activity per test.
     */
    private ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();

    /**
     * Looks the row up in the fragment placed in R.id.container, and gives null for an unknown
     * key.
     */
    private Preference row(String key) {
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment.findPreference(key);
    }

    private static boolean night(Activity activity) {
        // Only the night bits of uiMode matter; the mask drops the other flags.
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void listsTheRowsWithTheChosenSounds() {
        // Eleven rows in the sound rows' group, so a row added or lost fails here.
        assertEquals(11, row("warmUpSound").getParent().getPreferenceCount());
        assertEquals("Warm Up (Voice)", row("warmUpSound").getSummary());
        assertEquals("Workout (Voice)", row("workoutSound").getSummary());
        assertEquals("Break (Voice)", row("breakSound").getSummary());
        assertEquals("Cool Down (Voice)", row("coolDownSound").getSummary());
        assertEquals("Beep", row("countDownSound").getSummary());
        assertEquals("Done", row("finishSound").getSummary());
    }

    @Test
    public void aPickedSoundIsShownAndStored() {
        ListPreference breakSound = (ListPreference) row("breakSound");
        String rest = String.valueOf(R.raw.rest_man);
        // As the list's dialog does with the picked entry.
        if (breakSound.callChangeListener(rest)) {
            breakSound.setValue(rest);
        }
        assertEquals("Rest (Voice)", breakSound.getSummary());
        // The sound is stored as the raw resource id in text form and read back as an int.
        assertEquals(R.raw.rest_man, settings().getBreakSound());
    }

    @Test
    public void switchesAreReadBackBySettingsStore() {
        // Each switch starts on its default: vibrate off, skipLastRest and countdown on. One click
        // flips each one.
        row("vibrate").performClick();
        row("skipLastRest").performClick();
        row("countDownEnabled").performClick();
        assertTrue(settings().isVibrate());
        assertFalse(settings().isSkipLastRest());
        assertFalse(settings().isCountDownEnabled());
    }

    @Test
    public void darkModeRecreatesTheOpenScreensInNightMode() throws Exception {
        // The manager is one for the process, and Robolectric keeps it from test to test with the
        // receivers of earlier tests' screens: this test starts from a new one.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Rebuilt after the reset, so this screen's receiver registers with the new manager.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = main.get();
        SettingsActivity settingsBefore = controller.get();
        assertFalse(night(before));

        // Turning dark mode on must reach both screens through the "darkMode" broadcast that
        // BaseActivity listens for.
        row("darkMode").performClick();
        // Runs the recreations queued on the main looper before checking.
        idle();
        assertTrue(settings().isDarkMode());
        // The controller hands back the new activity after a recreate, so a different instance
        // shows that it happened.
        assertNotSame(before, main.get());
        assertTrue(night(main.get()));
        assertNotSame(settingsBefore, controller.get());
        assertTrue(night(controller.get()));
    }

    @Test
    public void theLinkRowOpensTheStorePageWhereAnAppTakesItElseSaysSo() {
        Preference link = row("rateApp");
        // No activity resolves the row's intent yet, so a toast is shown instead.
        link.performClick();
        assertEquals("Cannot open the app", ShadowToast.getTextOfLatestToast());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Page";
        // Registers a handler for exactly the row's intent, so the next click finds one.
        shadowOf(controller.get().getPackageManager()).addResolveInfoForIntent(link.getIntent(), store);
        link.performClick();
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        // The started intent carries the store page address set on the row.
        assertEquals("market://details?id=com.velsanix.intervaltimer", opened.getDataString());

        // A row with no link does nothing.
        link.setIntent(null);
        // The earlier start was already taken off the queue at 845, so null here means this click
        // started nothing.
        link.performClick();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void upAndBackCloseTheScreen() {
        // android.R.id.home is the up arrow in the toolbar.
        shadowOf(controller.get()).clickMenuItem(android.R.id.home);
        assertTrue(controller.get().isFinishing());
        SettingsActivity other = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }
}
