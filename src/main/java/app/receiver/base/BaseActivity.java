package app.receiver.base;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.receiver.BroadcastForwarder;
import app.settings.SettingsStore;
import kotlin.Unit;

/**
 * The app's screens: shown in the dark mode that SettingsStore holds, and recreated on the local
 * "darkMode" broadcast so that a change shows at once.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private final BroadcastForwarder darkModeReceiver = new BroadcastForwarder((context, intent) -> {
        recreate();
        return Unit.INSTANCE;
    });

    @Override
    protected void attachBaseContext(Context newBase) {
        // Set before the base context is attached, so the screen is made in this mode only once.
        getDelegate().setLocalNightMode(new SettingsStore(newBase).isDarkMode()
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(darkModeReceiver, new IntentFilter("darkMode"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(darkModeReceiver);
        super.onDestroy();
    }
}
