/*
 * Keeps at most one focus request per instance. Each request first abandons the previous one, then
 * derives the usage, content type and gain type from the requester, and stores the new request so
 * that releaseAudioFocus can abandon it later.
 */
package io.element.android.libraries.audio.impl

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.audio.api.AudioFocus
import io.element.android.libraries.audio.api.AudioFocusRequester

/**
 * Asks the system for the audio focus: lasting for media and voice messages, exclusive while
 * recording or in a call. A loss of the focus (another app plays) tells the requester, which then pauses.
 */
class DefaultAudioFocus(
    context: Context,
) : AudioFocus {
    /**
     * The !! throws during construction if the system service is missing.
     */
    private val audioManager = context.getSystemService(AudioManager::class.java)!!
    private var request: AudioFocusRequestCompat? = null

    override fun requestAudioFocus(requester: AudioFocusRequester, onFocusLost: () -> Unit) {
        // The earlier request and its listener are abandoned before a new listener is registered.
        releaseAudioFocus()
        // VoiceRecording and ElementCall get voice-communication usage, speech content and
        // exclusive transient gain. MediaViewer and VoiceMessage get media usage, music content
        // and plain gain.
        val recording = requester == AudioFocusRequester.VoiceRecording || requester == AudioFocusRequester.ElementCall
        val attributes = AudioAttributesCompat.Builder()
            .setUsage(if (recording) AudioAttributes.USAGE_VOICE_COMMUNICATION else AudioAttributes.USAGE_MEDIA)
            .setContentType(if (recording) AudioAttributes.CONTENT_TYPE_SPEECH else AudioAttributes.CONTENT_TYPE_MUSIC)
            .build()
        // The listener calls onFocusLost only on a permanent or a transient loss. A loss that
        // allows ducking, and any gain, is ignored.
        val newRequest = AudioFocusRequestCompat.Builder(
            if (recording) AudioManagerCompat.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE else AudioManagerCompat.AUDIOFOCUS_GAIN,
        )
            .setAudioAttributes(attributes)
            .setOnAudioFocusChangeListener { change ->
                if (change == AudioManager.AUDIOFOCUS_LOSS || change == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) onFocusLost()
            }
            .build()
        request = newRequest
        AudioManagerCompat.requestAudioFocus(audioManager, newRequest)
    }

    override fun releaseAudioFocus() {
        // When no request is held, nothing is abandoned.
        request?.let { AudioManagerCompat.abandonAudioFocusRequest(audioManager, it) }
        request = null
    }

    class MetroFactory(
        private val context: Provider<Context>,
    ) : Factory<DefaultAudioFocus> {
        override fun invoke(): DefaultAudioFocus = newInstance(context.invoke())

        companion object {
            fun create(context: Provider<Context>) = MetroFactory(context)

            fun newInstance(context: Context) = DefaultAudioFocus(context)
        }
    }
}
