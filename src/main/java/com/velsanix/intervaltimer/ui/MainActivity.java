/*
 * Hosts a two-page pager whose last shown page is kept under the "defaultTab" preference and
 * restored on creation, opens settings from the options menu, and sends the user to TimerActivity
 * whenever the app starts while IntervalTimer is running. startTimer reads the interstitialAd that
 * onCreate builds; if it is still null or not loaded, the timer is launched at once. Views are
 * looked up through a per-activity id cache, and preferences through a lazily built SettingsStore.
 */
package com.velsanix.intervaltimer.ui;

import a.d.b.a.a.d_2;
import a.d.b.a.a.i;
import a.d.b.a.f.a.ob2;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.evrotix.EvroTixFragment;
import app.state.ViewIds;
import app.receiver.base.BaseActivity;
import app.settings.SettingsStore;
import app.timer.IntervalTimer;
import app.ui.presets.PresetsFragment;
import app.workout.WorkoutPreset;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import c.x.u;

import com.google.android.material.tabs.TabLayout;
import com.velsanix.intervaltimer.R;
import com.velsanix.intervaltimer.ui.settings.SettingsActivity;
import com.velsanix.intervaltimer.ui.timer.TimerActivity;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MainActivity extends BaseActivity {
    /**
     * Built on the first getValue() call, so one SettingsStore is shared by onCreate and the page
     * listener.
     */
    public final Lazy lazyPreferences =
            LazyKt.lazy(new Function0<SettingsStore>() {
                @Override
                public SettingsStore invoke() {
                    return new SettingsStore(MainActivity.this);
                }
            });

    public MainActivity.SectionsPagerAdapter sectionsPagerAdapter;
    public i interstitialAd;
    /**
     * Keyed by boxed view id; created on first use by findCachedView.
     */
    public HashMap viewCache;

    /**
     * preset must be non-null; a null one fails the parameter check and throws.
     */
    public final void startTimer(WorkoutPreset preset) {
        if (preset == null) {
            Intrinsics.checkNotNullParameter(preset, "preset");
            throw null;
        }
        // Interstitial Ad: shown before the timer only when it has finished loading.
        if (interstitialAd != null) {
            // throw null raises a NullPointerException when interstitialAd has no a_5.
            ob2 adManager = interstitialAd.a_5;
            if (adManager == null) {
                throw null;
            }
            boolean loaded = false;
            // A RemoteException from W() is logged through u.e and leaves loaded false, so the
            // timer starts without the ad path.
            try {
                if (adManager.e != null) {
                    loaded = adManager.e.W();
                }
            } catch (RemoteException e) {
                u.e("#008 Must be called on the main UI thread.", e);
            }
            // When loaded, the launch moves into the b_2 callback; the return keeps the timer from
            // also being launched directly.
            if (loaded) {
                interstitialAd.a();
                interstitialAd.a(new a.d.b.a.a.b_2() {
                    @Override
                    public void a() {
                        TimerActivity.launch(MainActivity.this, preset);
                    }
                });
                return;
            }
        }
        // Reached when interstitialAd is null or not loaded.
        TimerActivity.launch(MainActivity.this, preset);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findCachedView(ViewIds.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        sectionsPagerAdapter = new MainActivity.SectionsPagerAdapter(fragmentManager);
        ViewPager container = (ViewPager) this.findCachedView(ViewIds.container);
        container.setAdapter(sectionsPagerAdapter);
        // Holds the page last written by the listener below; 0 when nothing was saved.
        int defaultTab = ((SettingsStore) lazyPreferences.getValue()).prefs.getInt("defaultTab", 0);

        // Only two pages exist: a stored 1 stays 1, while a stored 5 becomes 0.
        int defaultTabInBounds = defaultTab < 2 ? defaultTab : 0;
        container.setCurrentItem(defaultTabInBounds);
        // Both callbacks write the current position with apply(), which saves asynchronously, so
        // the next onCreate reopens that page.
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((SettingsStore) lazyPreferences.getValue()).prefs.edit().putInt("defaultTab", position).apply();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ((SettingsStore) lazyPreferences.getValue()).prefs.edit().putInt("defaultTab", position).apply();
            }
        };
        // Registers the listener on the pager's listener list.
        container.addOnPageChangeListener(pageChangeListener);
        TabLayout tabLayout = (TabLayout) this.findCachedView(ViewIds.tabLayout);
        // Tab labels come from the adapter's getPageTitle, so the adapter must be set first, as it
        // is above.
        tabLayout.setupWithViewPager(container);

        // Interstitial Ad.
        interstitialAd = new i(this);
        interstitialAd.a(getString(R.string.interstitial_ad_id));
        a.d.c.m.g_2 remoteConfig = a.d.c.m.g_2.b();
        // The d_2 built here is passed to interstitialAd only while this remote flag is true;
        // otherwise startTimer finds nothing loaded and launches directly.
        if (remoteConfig.a("start_timer_interstitial_ad_enabled")) {
            interstitialAd.a(new d_2.a_2().a());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, e.g. when returning to the app mid-workout, so the running timer's
        // screen is shown again.
        if (IntervalTimer.getInstance().isRunning()) {
            this.startActivity(new Intent(this, TimerActivity.class));
        }

    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        // A null from findViewById is stored but reads back as a miss, so that id is looked up
        // again next time.
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_activity_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item gives a null id, so nothing opens and super still handles the call.
        Integer id = item != null ? item.getItemId() : null;
        boolean settingsSelected = false;
        if (id != null && id == R.id.actionSettings) {
            settingsSelected = true;
        }

        if (settingsSelected) {
            this.startActivity(new Intent(this, SettingsActivity.class));
            // Settings slides in from the right; the super result is returned either way.
            this.overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }

        return super.onOptionsItemSelected(item);
    }

    public final class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            // Only the visible page's fragment is moved to the resumed state.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields EvroTixFragment; getCount keeps positions to 0 and
            // 1.
            return position == 0 ? new PresetsFragment() : new EvroTixFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.tab_presets : R.string.tab_custom);
        }
    }
}
