/*
 * Shows the app settings: the activity sets up a toolbar with an up arrow and hosts a preference
 * fragment in R.id.container, playing a slide-back animation when the user leaves by up or back.
 * The fragment points its preference manager at the "appPrefs" file and inflates
 * R.xml.preferences. It then fills each sound list from its SoundLibrary array with the stored
 * choice preselected, and attaches one shared change listener to ten keys. That listener writes
 * sound names into summaries, syncs switches from SettingsStore and announces dark-mode changes
 * through a local "darkMode" broadcast.
 */
package com.velsanix.intervaltimer.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat

import app.state.ViewIds
import app.receiver.base.BaseActivity
import app.settings.SettingsStore
import app.settings.SoundLibrary
import app.settings.SoundOption

import com.velsanix.intervaltimer.R

import timber.log.Timber

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle(R.string.action_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After a configuration change the fragment manager restores the fragment itself, so
        // adding only into an empty container avoids a second copy.
        if (supportFragmentManager.findFragmentById(R.id.container) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SettingsFragment(),
                    null)
                .commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {

        private lateinit var prefs : SettingsStore

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // Created first because the listener reads prefs for the switch keys.
            prefs = SettingsStore(requireContext())
            // The rows store into the file SettingsStore reads.
            preferenceManager.sharedPreferencesName = "appPrefs"
            // Must follow the file name change above, as inflation binds each row to the
            // preference manager's current SharedPreferences file.
            setPreferencesFromResource(R.xml.preferences, rootKey)
            // Each sound list is filled after inflation, when findPreference can see its row.
            bindListPreference(findPreference("warmUpSound"), SoundLibrary.warmUpSounds, prefs.warmUpSound)
            bindListPreference(findPreference("workoutSound"), SoundLibrary.workoutSounds, prefs.workoutSound)
            bindListPreference(findPreference("breakSound"), SoundLibrary.breakSounds, prefs.breakSound)
            bindListPreference(findPreference("coolDownSound"), SoundLibrary.coolDownSounds, prefs.coolDownSound)
            bindListPreference(findPreference("countDownSound"), SoundLibrary.countDownSounds, prefs.countDownSound)
            bindListPreference(findPreference("finishSound"), SoundLibrary.finishSounds, prefs.finishSound)
            for (key in listOf("warmUpSound", "workoutSound", "breakSound", "coolDownSound", "countDownSound",
                    "finishSound", "darkMode", "vibrate", "skipLastRest", "countDownEnabled")) {
                findPreference<Preference>(key)?.onPreferenceChangeListener = preferenceChangeListener
            }
        }

        /**
         * Names become the visible entries and audio ids, as strings, become the stored values; an
         * option with audioId 7 is saved as "7". A null preference fails the cast. A
         * selectedAudioId absent from options gives index -1, and setValueIndex(-1) throws before
         * first is reached.
         */
        private fun bindListPreference(preference: Preference?, options: Array<SoundOption>, selectedAudioId: Int) {
            val listPreference = preference as ListPreference
            val entries = options.map { it.name }.toTypedArray()
            val values = options.map { it.audioId.toString() }.toTypedArray()
            listPreference.setEntries(entries)
            listPreference.entryValues = values
            val selectedIndex = options.indexOfFirst { it.audioId == selectedAudioId }
            listPreference.setValueIndex(selectedIndex)
            val selectedName = options.first { it.audioId == selectedAudioId }.name
            listPreference.summary = selectedName
        }

        /**
         * Sound summaries come from newValue, as prefs still hold the previous value until the
         * listener returns. A value missing from its SoundLibrary list makes first throw.
         */
        val preferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            Timber.d("Preference changed: ${preference.key} - $newValue")
            when(preference.key) {
                "warmUpSound" -> {
                    // newValue arrives as the stored string, so audio ids are compared in string
                    // form.
                    val option = SoundLibrary.warmUpSounds.first {
                        it.audioId.toString() == newValue
                    }
                    preference.summary = option.name
                }
                "coolDownSound" -> {
                    val option = SoundLibrary.coolDownSounds.first {
                        it.audioId.toString() == newValue
                    }
                    preference.summary = option.name
                }
                "workoutSound" -> {
                    val option = SoundLibrary.workoutSounds.first {
                        it.audioId.toString() == newValue
                    }
                    preference.summary = option.name
                }
                "breakSound" -> {
                    val option = SoundLibrary.breakSounds.first {
                        it.audioId.toString() == newValue
                    }
                    preference.summary = option.name
                }
                "countDownSound" -> {
                    val option = SoundLibrary.countDownSounds.first {
                        it.audioId.toString() == newValue
                    }
                    preference.summary = option.name
                }
                "finishSound" -> {
                    val option = SoundLibrary.finishSounds.first {
                        it.audioId.toString() == newValue
                    }
                    preference.summary = option.name
                }
                "darkMode" -> {
                    (preference as SwitchPreferenceCompat).isChecked = prefs.isDarkMode
                    // LocalBroadcastManager.sendBroadcast queues delivery on the main looper, so
                    // receivers run only after this listener returns true and the new value has
                    // been saved.
                    LocalBroadcastManager.getInstance(requireActivity())
                        .sendBroadcast(Intent("darkMode"))
                }
                "vibrate" -> {
                    (preference as SwitchPreferenceCompat).isChecked = prefs.isVibrate
                }
                "skipLastRest" -> {
                    (preference as SwitchPreferenceCompat).isChecked = prefs.isSkipLastRest
                }
                "countDownEnabled" -> {
                    (preference as SwitchPreferenceCompat).isChecked = prefs.isCountDownEnabled
                }
                else -> {
                    // Any other key shows the raw new value as its summary.
                    preference.summary = newValue.toString()
                }
            }

            // Returning true accepts the change, so the preference stores newValue and updates
            // itself; false would drop it.
            true
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            android.R.id.home -> {
                // finish comes first, then overridePendingTransition swaps the default exit
                // animation for the slide.
                finish()
                overridePendingTransition(R.anim.left_in, R.anim.right_out)
            }
        }
        // Home is handled above, yet super's result is returned, so the click is still passed up.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Applied after super so the slide replaces the animation of the finish that back
        // triggers.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }
}
