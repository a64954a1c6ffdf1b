package c.x;

import android.util.Log;

/** Stand-in for the ad SDK's error log. */
public final class u {
    public static void e(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
