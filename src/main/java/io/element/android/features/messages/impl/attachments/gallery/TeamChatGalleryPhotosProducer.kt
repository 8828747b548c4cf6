/*
 * Fills a produceState value from the media store. The store's flow runs upstream on
 * Dispatchers.IO via flowOn, while each emitted list is assigned to scope.value in the collector's
 * context.
 */
package io.element.android.features.messages.impl.attachments.gallery

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn

internal class TeamChatGalleryPhotosProducer(
    private val store: TeamChatGalleryMediaStore,
    private val videos: Boolean,
) : suspend (ProduceStateScope<List<TeamChatGalleryItem>>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<List<TeamChatGalleryItem>>) {
        // Each emission replaces the previous list rather than merging with it, and collection
        // lasts until the flow completes or the producer is cancelled.
        store.items(videos)
            .flowOn(Dispatchers.IO)
            .collect { scope.value = it }
    }
}
