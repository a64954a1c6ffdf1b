package app.state;

import com.velsanix.intervaltimer.R;

public final class AppStyleables {
    /**
     * The option views' attributes, by index: 0 the icon, 1 its tint, 2 the title.
     */
    public static final int[] PresetOption = R.styleable.PresetOption;
}
