/*
 * Turns a broadcast's "action" string extra into a command on the shared IntervalTimer: "previous"
 * restarts the current interval, "next" advances and "stop" resets it.
 */
package com.velsanix.intervaltimer.services;

import app.timer.IntervalTimer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class NotificationActionBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent, a missing extra or any other action value falls through and does nothing.
        String action = intent != null ? intent.getStringExtra("action") : null;
        if (action != null) {
            switch (action) {
                case "previous":
                    IntervalTimer.getInstance().restartInterval();
                    break;
                case "next":
                    IntervalTimer.getInstance().advance();
                    break;
                case "stop":
                    IntervalTimer.getInstance().reset();
                    break;
            }
        }
    }
}
