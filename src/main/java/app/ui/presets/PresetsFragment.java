package app.ui.presets;

import app.state.ViewIds;
import app.workout.WorkoutPresets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.intervaltimer.R;

/**
 * A {@link Fragment} responsible for showing a list of workout presets to the user. Each item in the list
 * can be tapped to load its preset.
 */
public final class PresetsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_presets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView listView = (RecyclerView) view.findViewById(ViewIds.presetsListView);
        // Vertical and not reversed, so the first preset appears at the top.
        listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter reads WorkoutPresets.presets directly rather than a copy, so changes to that
        // list appear here once the adapter is notified.
        listView.setAdapter(new PresetAdapter(WorkoutPresets.presets));
    }
}
