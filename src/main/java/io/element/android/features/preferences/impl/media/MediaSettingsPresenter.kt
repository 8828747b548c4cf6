package io.element.android.features.preferences.impl.media

import io.element.android.features.location.impl.show.ShowLocationPresenter

/**
 * Each event maps to one setter on mode, and this suspends until it returns.
 */
private suspend fun ShowLocationPresenter.handleEvent(event: MediaSettingsEvent) {
    when (event) {
        is MediaSettingsEvent.SetCompressMedia -> mode.setCompressImages(compress = event.compress)
        is MediaSettingsEvent.SetVideoUploadQuality -> mode.setVideoUploadQuality(videoPreset = event.videoPreset)
    }
}
