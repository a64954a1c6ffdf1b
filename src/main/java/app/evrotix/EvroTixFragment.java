/*
 * Edits a custom interval workout on screen and keeps it in step with stored settings. The preset
 * field is the working copy. onViewCreated loads it from the settings store or, failing that,
 * copies the first built-in preset, and writePresetToViews pushes it into the option views. Every
 * option change calls readViewsIntoPreset and then refreshTotalDisplay, pulling values back and
 * recomputing the total time. The preset is saved to settings in onPause, and again before the
 * play button hands it to the host activity to start the timer.
 */
package app.evrotix;

import a.d.b.a.a.d_2;
import a.d.b.a.f.a.mb2;
import a.d.c.m.g_2;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.state.ViewIds;
import app.settings.SettingsStore;
import app.time.TimeFormatter;
import app.workout.WorkoutPreset;
import app.workout.WorkoutPresets;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdView;
import com.velsanix.intervaltimer.R;
import com.velsanix.intervaltimer.ui.MainActivity;
import com.velsanix.intervaltimer.ui.views.NumberPresetOption;
import com.velsanix.intervaltimer.ui.views.TimePresetOption;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class EvroTixFragment extends Fragment {
    /**
     * Created in onAttach, so it already exists when onViewCreated reads stored values from it.
     */
    public SettingsStore prefs;
    /**
     * Working copy of the workout. It is null until onViewCreated assigns it, so the methods that
     * dereference it must not run before then.
     */
    public WorkoutPreset preset;
    /**
     * Maps a view id to the view found for it in the current hierarchy. It is created lazily and
     * cleared in onDestroyView.
     */
    public HashMap viewCache;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.prefs = new SettingsStore(context);
    }

    /**
     * Returns the cached view for an id, or looks it up under the fragment's root view and caches
     * the result. With no root view it returns null without caching, so callers such as onResume
     * must run while the view exists. A null lookup result is stored too, but it reads as a miss
     * and is looked up again next time.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Without a view, as on the back stack, the preset already holds the views' last values.
        if (getView() != null) {
            readViewsIntoPreset();
        }
        WorkoutPreset workoutPreset = this.preset;
        bundle.putSerializable("preset", workoutPreset);
    }

    /**
     * Copies each option view's value into the preset, and an option without a value yields its
     * minimum instead. For example, an empty sets option with the minimum of 1 set in
     * onViewCreated gives sets = 1, and an empty work option gives 1000 ms. All seven fields are
     * written each time, so the preset stays whole whichever option changed.
     */
    public final void readViewsIntoPreset() {
        WorkoutPreset workoutPreset = this.preset;
        int i;
        Integer value = ((NumberPresetOption) findCachedViewById(ViewIds.optionSets)).getValue();
        if (value != null) {
            i = value.intValue();
        } else {
            i = ((NumberPresetOption) findCachedViewById(ViewIds.optionSets)).getMinValue();
        }
        workoutPreset.sets = i;
        WorkoutPreset workoutPreset3 = this.preset;
        Integer value2 = ((NumberPresetOption) findCachedViewById(ViewIds.optionRounds)).getValue();
        if (value2 != null) {
            i = value2.intValue();
        } else {
            i = ((NumberPresetOption) findCachedViewById(ViewIds.optionRounds)).getMinValue();
        }
        workoutPreset3.rounds = i;
        WorkoutPreset workoutPreset4 = this.preset;
        long j;
        Long value3 = ((TimePresetOption) findCachedViewById(ViewIds.optionPreparation)).getValue();
        if (value3 != null) {
            j = value3.longValue();
        } else {
            j = ((TimePresetOption) findCachedViewById(ViewIds.optionPreparation)).getMinValue();
        }
        workoutPreset4.preparationTime = j;
        WorkoutPreset workoutPreset5 = this.preset;
        long j2;
        Long value4 = ((TimePresetOption) findCachedViewById(ViewIds.optionWork)).getValue();
        if (value4 != null) {
            j2 = value4.longValue();
        } else {
            j2 = ((TimePresetOption) findCachedViewById(ViewIds.optionWork)).getMinValue();
        }
        workoutPreset5.workTime = j2;
        WorkoutPreset workoutPreset6 = this.preset;
        long j3;
        Long value5 = ((TimePresetOption) findCachedViewById(ViewIds.optionRest)).getValue();
        if (value5 != null) {
            j3 = value5.longValue();
        } else {
            j3 = ((TimePresetOption) findCachedViewById(ViewIds.optionRest)).getMinValue();
        }
        workoutPreset6.restTime = j3;
        WorkoutPreset workoutPreset7 = this.preset;
        long j4;
        Long value6 = ((TimePresetOption) findCachedViewById(ViewIds.optionSetRest)).getValue();
        if (value6 != null) {
            j4 = value6.longValue();
        } else {
            j4 = ((TimePresetOption) findCachedViewById(ViewIds.optionSetRest)).getMinValue();
        }
        workoutPreset7.restTimeAfterSet = j4;
        WorkoutPreset workoutPreset8 = this.preset;
        long j5;
        Long value7 = ((TimePresetOption) findCachedViewById(ViewIds.optionCoolDown)).getValue();
        if (value7 != null) {
            j5 = value7.longValue();
        } else {
            j5 = ((TimePresetOption) findCachedViewById(ViewIds.optionCoolDown)).getMinValue();
        }
        workoutPreset8.coolDownTime = j5;
    }

    /**
     * Recomputes the total from the preset, so callers must update the preset first. The change
     * listeners do this by calling readViewsIntoPreset just before.
     */
    public final void refreshTotalDisplay() {
        int i;
        // The set count for the visibility choice is read from the view rather than the preset,
        // falling back to the minimum when the view is empty.
        Integer value = ((NumberPresetOption) findCachedViewById(ViewIds.optionSets)).getValue();
        if (value != null) {
            i = value.intValue();
        } else {
            i = ((NumberPresetOption) findCachedViewById(ViewIds.optionSets)).getMinValue();
        }
        // Rest after a set only matters between sets, so the option is shown for two or more sets
        // and removed from layout for a single set.
        if (i > 1) {
            TimePresetOption timePresetOption = (TimePresetOption) findCachedViewById(ViewIds.optionSetRest);
            timePresetOption.setVisibility(View.VISIBLE);
        } else {
            TimePresetOption timePresetOption2 = (TimePresetOption) findCachedViewById(ViewIds.optionSetRest);
            timePresetOption2.setVisibility(View.GONE);
        }
        TextView textView = (TextView) findCachedViewById(ViewIds.totalText);
        Object[] objArr = new Object[2];
        objArr[0] = getString(R.string.workout_total_time);
        TimeFormatter timeFormatter = new TimeFormatter();
        WorkoutPreset workoutPreset = this.preset;
        SettingsStore settingsStore = this.prefs;
        // The total honours the skip-last-rest setting, so the same preset can show different
        // totals depending on that setting.
        objArr[1] = timeFormatter.format(workoutPreset.totalDuration(settingsStore.isSkipLastRest()), true);
        // The label and the formatted time are combined through the two-line string resource.
        textView.setText(getResources().getString(R.string.two_line_format, objArr));
    }

    /**
     * Pushes the seven preset fields into their option views. It reads nothing back, so the total
     * text has to be refreshed separately, as onResume does.
     */
    public final void writePresetToViews() {
        TimePresetOption timePresetOption = (TimePresetOption) findCachedViewById(ViewIds.optionPreparation);
        WorkoutPreset workoutPreset = this.preset;
        timePresetOption.setValue(workoutPreset.preparationTime);
        NumberPresetOption numberPresetOption = (NumberPresetOption) findCachedViewById(ViewIds.optionSets);
        WorkoutPreset workoutPreset2 = this.preset;
        numberPresetOption.setValue(workoutPreset2.sets);
        NumberPresetOption numberPresetOption2 = (NumberPresetOption) findCachedViewById(ViewIds.optionRounds);
        WorkoutPreset workoutPreset3 = this.preset;
        numberPresetOption2.setValue(workoutPreset3.rounds);
        TimePresetOption timePresetOption2 = (TimePresetOption) findCachedViewById(ViewIds.optionWork);
        WorkoutPreset workoutPreset4 = this.preset;
        timePresetOption2.setValue(workoutPreset4.workTime);
        TimePresetOption timePresetOption3 = (TimePresetOption) findCachedViewById(ViewIds.optionRest);
        WorkoutPreset workoutPreset5 = this.preset;
        timePresetOption3.setValue(workoutPreset5.restTime);
        TimePresetOption timePresetOption4 = (TimePresetOption) findCachedViewById(ViewIds.optionSetRest);
        WorkoutPreset workoutPreset6 = this.preset;
        timePresetOption4.setValue(workoutPreset6.restTimeAfterSet);
        TimePresetOption timePresetOption5 = (TimePresetOption) findCachedViewById(ViewIds.optionCoolDown);
        WorkoutPreset workoutPreset7 = this.preset;
        timePresetOption5.setValue(workoutPreset7.coolDownTime);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that a recreated view hierarchy never gets views from the destroyed one.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rewrites the views from the preset on each resume, then brings the total and the
        // set-rest visibility in line with it.
        writePresetToViews();
        refreshTotalDisplay();
        AdView adView = (AdView) findCachedViewById(ViewIds.adView);
        // Ask the ad manager whether the banner is still loading
        mb2 adManager = adView.d;
        boolean loading;
        try {
            // With no remote handle the banner counts as not loading, and a failed remote call
            // below is treated the same way.
            if (adManager.h != null) {
                loading = adManager.h.w();
            } else {
                loading = false;
            }
        } catch (RemoteException e) {
            c.x.u.e("#007 Could not call remote method.", e);
            loading = false;
        }
        // A new banner request is built only when none is in flight and the check on the
        // custom_workout_banner_ad_enabled key passes.
        if (!loading) {
            if (g_2.b().a("custom_workout_banner_ad_enabled")) {
                AdView adView2 = (AdView) findCachedViewById(ViewIds.adView);
                adView2.a(new d_2.a_2().a());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SettingsStore settingsStore = this.prefs;
        WorkoutPreset workoutPreset = this.preset;
        // Saves the preset as the listeners last left it. No views are read here, so the save
        // relies on each option change having already updated the preset.
        settingsStore.saveWorkoutPreset(workoutPreset);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching, because the fragment manager adds the returned root itself.
        return layoutInflater.inflate(R.layout.fragment_custom_workout, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        ((TimePresetOption) findCachedViewById(ViewIds.optionPreparation)).setMinValue(0L);
        ((NumberPresetOption) findCachedViewById(ViewIds.optionSets)).setMinValue(1);
        ((NumberPresetOption) findCachedViewById(ViewIds.optionRounds)).setMinValue(1);
        ((TimePresetOption) findCachedViewById(ViewIds.optionWork)).setMinValue(TimeUnit.SECONDS.toMillis(1));
        ((TimePresetOption) findCachedViewById(ViewIds.optionRest)).setMinValue(TimeUnit.SECONDS.toMillis(1));
        ((TimePresetOption) findCachedViewById(ViewIds.optionSetRest)).setMinValue(TimeUnit.SECONDS.toMillis(1));
        ((TimePresetOption) findCachedViewById(ViewIds.optionCoolDown)).setMinValue(0L);
        // The minimum values are set above before any value is written, because
        // readViewsIntoPreset falls back to them for empty options. Each stored field reads as
        // zero when its key is missing.
        SettingsStore settingsStore = this.prefs;
        long warmUpTime = settingsStore.prefs.getLong("workoutWarmUpTime", 0L);
        int sets = settingsStore.prefs.getInt("workoutSets", 0);
        int rounds = settingsStore.prefs.getInt("workoutRounds", 0);
        long workTime = settingsStore.prefs.getLong("workoutWorkoutTime", 0L);
        long shortRestTime = settingsStore.prefs.getLong("workoutShortTime", 0L);
        long longRestTime = settingsStore.prefs.getLong("workoutLongTime", 0L);
        long coolDownTime = settingsStore.prefs.getLong("workoutCoolDownTime", 0L);
        WorkoutPreset workoutPreset = null;
        // Without stored rounds, fall back to the first preset
        if (rounds != 0) {
            // The stored short and long rest go into the positions that the copy below fills with
            // restTime and restTimeAfterSet.
            workoutPreset = new WorkoutPreset(null, null, sets, warmUpTime, workTime, shortRestTime, longRestTime, rounds, coolDownTime, 3);
        }
        if (workoutPreset == null) {
            // first throws if the preset list is empty.
            WorkoutPreset first = CollectionsKt.first(WorkoutPresets.presets);
            // A copy, so that edits here leave the preset in the list alone.
            workoutPreset = new WorkoutPreset(null, first.name, first.sets, first.preparationTime, first.workTime, first.restTime, first.restTimeAfterSet, first.rounds, first.coolDownTime, 1);
        }
        this.preset = workoutPreset;
        // The views are filled before the listeners are attached below, so this initial write
        // cannot trigger them.
        writePresetToViews();
        ((TimePresetOption) findCachedViewById(ViewIds.optionPreparation)).setValueChangeListener(() -> {
            // Every option shares this pair of calls: read all views into the preset, then update
            // the total and the set-rest visibility. Changing sets to 1, for instance, hides the
            // rest-after-set option.
            readViewsIntoPreset();
            refreshTotalDisplay();
            return Unit.INSTANCE;
        });
        ((NumberPresetOption) findCachedViewById(ViewIds.optionSets)).setValueChangeListener(() -> {
            readViewsIntoPreset();
            refreshTotalDisplay();
            return Unit.INSTANCE;
        });
        ((NumberPresetOption) findCachedViewById(ViewIds.optionRounds)).setValueChangeListener(() -> {
            readViewsIntoPreset();
            refreshTotalDisplay();
            return Unit.INSTANCE;
        });
        ((TimePresetOption) findCachedViewById(ViewIds.optionWork)).setValueChangeListener(() -> {
            readViewsIntoPreset();
            refreshTotalDisplay();
            return Unit.INSTANCE;
        });
        ((TimePresetOption) findCachedViewById(ViewIds.optionRest)).setValueChangeListener(() -> {
            readViewsIntoPreset();
            refreshTotalDisplay();
            return Unit.INSTANCE;
        });
        ((TimePresetOption) findCachedViewById(ViewIds.optionSetRest)).setValueChangeListener(() -> {
            readViewsIntoPreset();
            refreshTotalDisplay();
            return Unit.INSTANCE;
        });
        ((TimePresetOption) findCachedViewById(ViewIds.optionCoolDown)).setValueChangeListener(() -> {
            readViewsIntoPreset();
            refreshTotalDisplay();
            return Unit.INSTANCE;
        });
        ((ImageButton) findCachedViewById(ViewIds.playButton)).setOnClickListener(v -> {
            // The views are read and the preset saved before starting, so the stored workout
            // matches what the timer runs. If the host is not MainActivity, the click only saves.
            readViewsIntoPreset();
            this.prefs.saveWorkoutPreset(this.preset);
            FragmentActivity host = getActivity();
            MainActivity activity = host instanceof MainActivity ? (MainActivity) host : null;
            if (activity != null) {
                activity.startTimer(this.preset);
            }
        });
    }
}
