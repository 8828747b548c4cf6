package io.element.android.features.messages.impl.timeline.components.event

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemImageContent
import io.element.android.features.messages.impl.timeline.model.event.TimelineItemVideoContent
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.impl.media.RustMediaFile
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/** A view-once image being shown: the [path] of its local copy, while it loads, or why it could not. */
data class TeamChatViewOnceImageState(val path: AsyncData<String>)

/** A view-once video being shown: the [path] of its local copy, while it loads, or why it could not. */
data class TeamChatViewOnceVideoState(val path: AsyncData<String>)

/** The view-once image of [content], copied from the server for as long as it is shown. */
class TeamChatViewOnceImagePresenter(
    private val content: TimelineItemImageContent,
    private val media: TeamChatViewOnceMediaLoader,
) : Presenter<TeamChatViewOnceImageState> {
    @Composable
    override fun present() = TeamChatViewOnceImageState(media.rememberLocalCopy(content.mediaSource))
}

/** The view-once video of [content], copied from the server for as long as it is shown. */
class TeamChatViewOnceVideoPresenter(
    private val content: TimelineItemVideoContent,
    private val media: TeamChatViewOnceMediaLoader,
) : Presenter<TeamChatViewOnceVideoState> {
    @Composable
    override fun present() = TeamChatViewOnceVideoState(media.rememberLocalCopy(content.mediaSource))
}

/**
 * Copies a view-once media from the server into a local file while it is shown, and deletes the copy once it is no
 * longer shown. The deletion runs in the session's scope, so it is done even when the screen is already gone.
 */
class TeamChatViewOnceMediaLoader(
    private val mediaLoader: RustMediaLoader,
    private val sessionCoroutineScope: CoroutineScope,
    private val dispatchers: CoroutineDispatchers,
) {
    @Composable
    fun rememberLocalCopy(source: MediaSource): AsyncData<String> {
        var path by remember(source) { mutableStateOf<AsyncData<String>>(AsyncData.Loading()) }
        DisposableEffect(source) {
            var copy: File? = null
            val job = sessionCoroutineScope.launch {
                path = withContext(dispatchers.io) {
                    mediaLoader.loadMediaContent(source).mapCatching { bytes ->
                        File.createTempFile("once_", null).also { copy = it }.apply { writeBytes(bytes) }.path
                    }
                }.fold({ AsyncData.Success(it) }, { AsyncData.Failure(it) })
            }
            onDispose {
                job.cancel()
                sessionCoroutineScope.launch(dispatchers.io) {
                    job.join()
                    copy?.let { closeFile(RustMediaFile(it)).invoke(this) }
                }
            }
        }
        return path
    }

    /** Metro's factory of the loader, over the room graph's media loader, session scope and dispatchers. */
    class MetroFactory(
        private val mediaLoader: Provider<out RustMediaLoader>,
        private val sessionCoroutineScope: Provider<out CoroutineScope>,
        private val dispatchers: Provider<out CoroutineDispatchers>,
    ) : Factory<TeamChatViewOnceMediaLoader> {
        override fun invoke() = TeamChatViewOnceMediaLoader(mediaLoader.invoke(), sessionCoroutineScope.invoke(), dispatchers.invoke())
    }
}
