package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function2;

/**
 * A {@link BroadcastReceiver} that simply forwards all incoming broadcasts to the specified {@code callback}.
 */
public final class BroadcastForwarderAlt extends BroadcastReceiver {
    public final Function2 callback;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Passes context and intent unchanged to callback.invoke; any filtering depends on how the
        // receiver is registered.
        callback.invoke(context, intent);
    }

    public BroadcastForwarderAlt(Function2 callback) {
        this.callback = callback;
    }
}
