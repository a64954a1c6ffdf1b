package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import f.m.b.p;

/**
 * A {@link BroadcastReceiver} that simply forwards all incoming broadcasts to the specified {@code callback}.
 */
public final class BroadcastForwarderAlt extends BroadcastReceiver {
    public final p callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passes context and intent unchanged to callback.a; any filtering depends on how the
        // receiver is registered.
        callback.a(context, intent);
    }

    public BroadcastForwarderAlt(p callback) {
        this.callback = callback;
    }
}
