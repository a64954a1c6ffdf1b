package com.velsanix.intervaltimer.prefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import androidx.preference.Preference;

public final class IntentPreference extends Preference {

    /**
     * Launches q_2 only when some activity resolves it, otherwise shows a short toast. Past the
     * null checks, q_2 is started without that check.
     */
    @Override
    public void y() {
        if (this.q_2 != null)
        {
            Context context = this.d;
            if (context != null)
            {
                // An empty result from queryIntentActivities with flags 0 means no installed
                // activity handles q_2.
                if (context.getPackageManager().queryIntentActivities(this.q_2, 0).size() > 0)
                {
                    this.d.startActivity(this.q_2);
                    return;
                }
                else
                {
                    Toast toast = Toast.makeText(this.d, "Cannot open the app", Toast.LENGTH_SHORT);
                    toast.show();
                    return;
                }
            }
        }
        this.d.startActivity(this.q_2);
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
