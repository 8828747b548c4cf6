package io.element.android.features.call.impl.utils

import android.media.AudioManager
import android.os.Build

/**
 * The audio routing of the call's web view: while a call runs the web app plays it as a voice call; when the call
 * stops, [onCallStopped] gives the device's audio back to its normal mode and routing.
 */
class WebViewAudioManager(
    private val audioManager: AudioManager,
) {
    fun onCallStopped() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            audioManager.clearCommunicationDevice()
        } else {
            @Suppress("DEPRECATION")
            audioManager.isSpeakerphoneOn = false
        }
        audioManager.mode = AudioManager.MODE_NORMAL
    }
}
