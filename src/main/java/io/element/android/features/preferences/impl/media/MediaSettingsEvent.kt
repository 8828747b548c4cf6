package io.element.android.features.preferences.impl.media

import io.element.android.libraries.preferences.api.store.VideoCompressionPreset
import io.element.android.libraries.teamchat.TeamChatMediaDownloads

/** What the media settings screen asks for. */
sealed interface MediaSettingsEvent {
    data class SetCompressMedia(val compress: Boolean) : MediaSettingsEvent
    data class SetVideoUploadQuality(val videoPreset: VideoCompressionPreset) : MediaSettingsEvent
    data class SetAutoDownload(val settings: TeamChatMediaDownloads.Settings) : MediaSettingsEvent
    data class SetSaveMobileData(val enabled: Boolean) : MediaSettingsEvent

    /** The clear-cache row: asks to confirm. */
    data object ClearCache : MediaSettingsEvent

    /** The confirmation: clears the cache. */
    data object ConfirmClearCache : MediaSettingsEvent
    data object DismissClearCache : MediaSettingsEvent
}
