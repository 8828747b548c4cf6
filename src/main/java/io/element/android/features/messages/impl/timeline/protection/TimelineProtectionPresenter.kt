package io.element.android.features.messages.impl.timeline.protection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.contentscanner.api.ContentScannerService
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
    // The session's media scanner; it declares no member in this tree, so a request to validate content has nothing to ask it yet.
    @Suppress("unused") private val contentScannerService: ContentScannerService,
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

    class MetroFactory(
        private val mediaDownloads: Provider<DefaultTeamChatMediaDownloads>,
        private val contentScannerService: Provider<ContentScannerService>,
    ) : Factory<TimelineProtectionPresenter> {
        override fun invoke(): TimelineProtectionPresenter = newInstance(mediaDownloads.invoke(), contentScannerService.invoke())

        companion object {
            fun create(
                mediaDownloads: Provider<DefaultTeamChatMediaDownloads>,
                contentScannerService: Provider<ContentScannerService>,
            ): MetroFactory = MetroFactory(mediaDownloads, contentScannerService)

            fun newInstance(mediaDownloads: DefaultTeamChatMediaDownloads, contentScannerService: ContentScannerService) =
                TimelineProtectionPresenter(mediaDownloads, contentScannerService)
        }
    }
}
