/*
 * Keeps one SoundPool for the whole process, capped at a single stream, and plays samples once the
 * pool finishes loading them. init must store a context before getInstance builds the pool, and
 * the constructor registers the instance as the pool's load listener. loadSound records the sample
 * id the pool returns for each resource id. onLoadComplete starts playback only for sample ids
 * found in pendingPlays and saves the stream id it gets back.
 */
package app.sound

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build

import androidx.media.AudioAttributesCompat

class SoundPlayer private constructor() : SoundPool.OnLoadCompleteListener {

    val soundPool : SoundPool
    val pendingPlays : MutableSet<Int> = HashSet()
    val playingStreams : MutableMap<Int, Int> = HashMap()
    /**
     * Maps a raw resource id to the sample id that SoundPool.load returned for it.
     */
    val loadedSounds : MutableMap<Int, Int> = HashMap()

    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val attr = AudioAttributesCompat.Builder()
                .setUsage(AudioAttributesCompat.USAGE_MEDIA)
                .setContentType(AudioAttributesCompat.CONTENT_TYPE_SONIFICATION)
                .build()
            soundPool = SoundPool.Builder()
                .setMaxStreams(1) // only one sound at a time
                .setAudioAttributes(attr.unwrap() as AudioAttributes)
                .build()
        } else {
            // Before Lollipop the legacy constructor gets the same one-stream limit, the music
            // stream and source quality 0.
            soundPool = SoundPool(
                1,
                AudioManager.STREAM_MUSIC,
                0)
        }
        soundPool.setOnLoadCompleteListener(this)
    }

    fun loadSound(resId: Int) {
        // A resource already present is not loaded again, so repeated calls keep its first sample
        // id.
        if (!loadedSounds.containsKey(resId)) {
            loadedSounds[resId] = soundPool.load(appContext, resId, 1)
        }
    }

    companion object {
        var appContext : Context? = null
        private var instance : SoundPlayer? = null

        fun init(context: Context) {
            appContext = context
        }

        fun getInstance() : SoundPlayer {
            if (appContext == null)
                throw IllegalArgumentException(
                    "Impossible to get the instance. This class must be initialized before"
                )
            if (instance == null)
                instance =
                    SoundPlayer()
            return instance!!
        }
    }

    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        // Only sample ids waiting in pendingPlays are played, and each is removed first so a later
        // load event for the same id does not play it again.
        if (pendingPlays.contains(sampleId)) {
            pendingPlays.remove(sampleId)
            val streamId = this.soundPool.play(sampleId, 1f, 1f, 1, 0, 1f)
            playingStreams[sampleId] = streamId
        }
    }



}
