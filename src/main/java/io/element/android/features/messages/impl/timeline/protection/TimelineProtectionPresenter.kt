package io.element.android.features.messages.impl.timeline.protection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.teamchat.DefaultTeamChatMediaDownloads
import kotlinx.collections.immutable.toImmutableSet

/**
 * The timeline's media protection from the media download settings: photos and videos that don't download by
 * themselves wait for a tap (as they do while the settings are not read yet); a revealed item counts as downloaded.
 */
class TimelineProtectionPresenter(
    private val mediaDownloads: DefaultTeamChatMediaDownloads,
) : Presenter<TimelineProtectionState> {
    @Composable
    override fun present(): TimelineProtectionState {
        val settings by mediaDownloads.settings.collectAsState()
        val downloaded by mediaDownloads.downloadedEventIds.collectAsState()
        val protectionState = ProtectionState.DownloadOnTap(
            photosWaitForTap = settings?.autoDownloadPhotos != true,
            videosWaitForTap = settings?.autoDownloadVideos != true,
            eventIds = downloaded.toImmutableSet(),
            photosAsPreviewsOnly = settings?.photosAsPreviewsOnly == true,
        )
        return TimelineProtectionState(protectionState) { event ->
            when (event) {
                is TimelineProtectionEvent.ShowContent -> event.eventId?.let { mediaDownloads.markDownloaded(EventId(it)) }
                is TimelineProtectionEvent.ValidateContent -> Unit
            }
        }
    }
}
