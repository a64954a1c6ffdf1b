/*
 * Starts the app as a device would, but under Robolectric. The Application is created first, then
 * the launcher activity read from the manifest. The test then prints the toolbar menu, the tabs
 * and the rows of the preset list. It asserts nothing and serves as a quick look at the main
 * screen.
 */
package com.velsanix.intervaltimer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.timer.Timers;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the app under Robolectric (its Application, then the
 * launcher activity that the manifest names) and prints what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager answers from the manifest, so the activity started here is whichever
        // one the manifest marks as launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class is loaded by name, so the test needs no change when the launcher activity
        // changes.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start and resume, so the views below are attached and filled.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("== " + context.getClass().getSimpleName() + " started " + launcher.getSimpleName());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.size(); i++) {
            items.append(" [").append(menu.getItem(i).getTitle()).append("]");
        }
        System.out.println("toolbar: menu" + items);
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            System.out.println("tab " + i + ": " + tab.getText() + (tab.isSelected() ? " (shown)" : ""));
        }
        RecyclerView list = activity.findViewById(R.id.presetsListView);
        // A RecyclerView makes no rows until it is measured and laid out. Without this step the
        // loop would print nothing.
        Timers.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.presetTitleText)).getText()
                    + "  |  " + ((TextView) row.findViewById(R.id.presetDescriptionText)).getText());
        }
    }
}
