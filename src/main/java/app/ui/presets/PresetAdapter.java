/*
 * Shows workout presets as rows in a RecyclerView, with each row's name and a description line
 * built from the preset's total duration, set count and round count. Each view holder connects
 * both the row tap and its play button to MainActivity.startTimer for the preset at the holder's
 * current position. The first bind creates a SettingsStore from the row's context and keeps it,
 * and its skip-last-rest setting changes the duration shown on every row.
 */
package app.ui.presets;

import app.settings.SettingsStore;
import app.state.ViewIds;
import app.time.TimeFormatter;
import app.workout.WorkoutPreset;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsanix.intervaltimer.R;
import com.velsanix.intervaltimer.ui.MainActivity;

import java.util.List;

/**
 * A {@link RecyclerView.Adapter} responsible for showing workout presets to the user.
 */
public final class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {

    /**
     * Left null until the first bind, which supplies the first Context.
     */
    public SettingsStore settings;
    /**
     * Both binding and clicks index this list by adapter position, and getItemCount reports its
     * size.
     */
    public List<WorkoutPreset> presets;

    public PresetAdapter(List<WorkoutPreset> presets) {
        this.presets = presets;
    }

    public final class PresetViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final ImageButton playButton;

        public PresetViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(ViewIds.presetTitleText);
            descriptionView = (TextView) itemView.findViewById(ViewIds.presetDescriptionText);
            playButton = (ImageButton) itemView.findViewById(ViewIds.playButton);

            itemView.setOnClickListener(v -> {
                // The position is NO_POSITION (-1) while the holder is detached or its item is
                // being removed; without this check, presets.get(-1) would throw.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    Context context = itemView.getContext();
                    // If the row is not hosted directly by a MainActivity, the tap does nothing.
                    MainActivity activity = context instanceof MainActivity ? (MainActivity) context : null;
                    if (activity != null) {
                        activity.startTimer(presets.get(getAdapterPosition()));
                    }
                }
            });
            // Same action as the row tap, so the button and the row behave alike.
            playButton.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    Context context = itemView.getContext();
                    MainActivity activity = context instanceof MainActivity ? (MainActivity) context : null;
                    if (activity != null) {
                        activity.startTimer(presets.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(PresetViewHolder holder, int position) {
        // Created only once, because a Context is first available here.
        if (settings == null) {
            settings = new SettingsStore(holder.itemView.getContext());
        }
        WorkoutPreset preset = presets.get(position);
        holder.titleView.setText(preset.name);
        StringBuilder builder = new StringBuilder();
        builder.append(new TimeFormatter().formatCompact(preset.totalDuration(settings.isSkipLastRest()), true));
        builder.append(" • ");
        // A sets segment appears only for more than one set, e.g. sets 3 gives "duration • sets
        // text • rounds text", while sets 1 gives "duration • rounds text".
        if (preset.sets > 1) {
            Resources resources = holder.descriptionView.getContext().getResources();
            // The count picks the plural form and is also passed as the format argument.
            String setsText = resources.getQuantityString(R.plurals.plural_preset_property_set, preset.sets, preset.sets);
            builder.append(setsText);
            builder.append(" • ");
        }
        Resources resources = holder.descriptionView.getContext().getResources();
        builder.append(resources.getQuantityString(R.plurals.plural_preset_property_round, preset.rounds, preset.rounds));
        holder.descriptionView.setText(builder.toString());
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.list_item_preset, parent, false);
        return new PresetViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return presets.size();
    }
}
