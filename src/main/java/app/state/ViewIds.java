/*
 * Gathers the view ids that screens and tests look up into public static int fields of one final
 * class. Each field holds the value of the R.id entry with the same name, read when the class
 * loads. Callers can then name a view through this class alone, without importing R.
 */
package app.state;

import com.velsanix.intervaltimer.R;

/**
 * The ids of the views the screens look up.
 */
public final class ViewIds {
    /**
     * The names match the R.id names one to one, so a layout id that is renamed or removed breaks
     * this class at compile time instead of failing later at lookup.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int container = R.id.container;
    public static final int tabLayout = R.id.tabLayout;
    public static final int presetsListView = R.id.presetsListView;
    public static final int presetTitleText = R.id.presetTitleText;
    public static final int presetDescriptionText = R.id.presetDescriptionText;
    public static final int playButton = R.id.playButton;
    public static final int optionPreparation = R.id.optionPreparation;
    public static final int optionSets = R.id.optionSets;
    public static final int optionRounds = R.id.optionRounds;
    public static final int optionWork = R.id.optionWork;
    public static final int optionRest = R.id.optionRest;
    public static final int optionSetRest = R.id.optionSetRest;
    public static final int optionCoolDown = R.id.optionCoolDown;
    public static final int totalText = R.id.totalText;
    public static final int adView = R.id.adView;
}
