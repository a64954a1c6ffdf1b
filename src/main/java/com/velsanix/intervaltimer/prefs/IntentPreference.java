package com.velsanix.intervaltimer.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.preference.Preference;

public final class IntentPreference extends Preference {

    /**
     * Launches getIntent() only when some activity resolves it, otherwise shows a short toast.
     * Without an intent or a context, the click is handled as a plain preference's.
     */
    @Override
    public void performClick() {
        if (getIntent() != null)
        {
            Context context = getContext();
            if (context != null)
            {
                // An empty result from queryIntentActivities with flags 0 means no installed
                // activity handles getIntent().
                if (context.getPackageManager().queryIntentActivities(getIntent(), 0).size() > 0)
                {
                    context.startActivity(getIntent());
                    return;
                }
                else
                {
                    Toast toast = Toast.makeText(context, "Cannot open the app", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
        }
        super.performClick();
    }

    public IntentPreference(Context context) {
        super(context);
    }

    public IntentPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntentPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IntentPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
