package app.state;

import com.velsanix.intervaltimer.R;

public final class AppStyleables {
    /**
     * The option views' attributes: the icon, its tint and the title.
     */
    public static final int[] PresetOption = R.styleable.PresetOption;
}
