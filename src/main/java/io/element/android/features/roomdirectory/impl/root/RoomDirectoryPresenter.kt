/*
 * Keeps the query text and the directory results in composition state. The Search event only
 * changes the query. A LaunchedEffect keyed on the query then restarts: it cancels the running
 * search, marks the results Loading while keeping the previous list, searches on the IO dispatcher
 * and stores Success or Failure. MetroFactory builds the presenter from the values its two
 * providers give.
 */
package io.element.android.features.roomdirectory.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.roomdirectory.api.RoomDescription
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.withContext

/**
 * Searches the server's room directory as the query is typed (a new letter drops the search before it).
 * The graph passes the directory's source, built from the session's client, second.
 */
class RoomDirectoryPresenter(
    private val dispatchers: CoroutineDispatchers,
    private val client: RustMatrixClient,
) : Presenter<RoomDirectoryState> {
    @Composable
    override fun present(): RoomDirectoryState {
        // Because the effect runs at first composition, a search also runs once with this empty
        // query.
        var query by remember { mutableStateOf("") }
        var roomDescriptions: AsyncData<List<RoomDescription>> by remember { mutableStateOf(AsyncData.Uninitialized) }
        LaunchedEffect(query) {
            // Keeps the previous list inside Loading, so the view can keep showing it until the
            // new results arrive.
            roomDescriptions = AsyncData.Loading(roomDescriptions.dataOrNull())
            // Trimmed, so "  cats " searches "cats". The effect's key is the untrimmed query, so
            // adding a space still restarts the search.
            roomDescriptions = withContext(dispatchers.io) { client.searchRoomDirectory(query.trim()) }
                .fold({ AsyncData.Success(it) }, { AsyncData.Failure(it) })
        }

        fun handleEvent(event: RoomDirectoryEvent) {
            when (event) {
                is RoomDirectoryEvent.Search -> query = event.query
            }
        }

        return RoomDirectoryState(query, roomDescriptions, ::handleEvent)
    }

    /**
     * Each invoke reads both providers again and builds a new presenter.
     */
    class MetroFactory(
        private val dispatchers: Provider<out CoroutineDispatchers>,
        private val client: Provider<out RustMatrixClient>,
    ) : Factory<RoomDirectoryPresenter> {
        override fun invoke(): RoomDirectoryPresenter = newInstance(dispatchers.invoke(), client.invoke())

        /**
         * create wraps the providers; newInstance builds directly from ready values.
         */
        companion object {
            fun create(dispatchers: Provider<out CoroutineDispatchers>, client: Provider<out RustMatrixClient>) = MetroFactory(dispatchers, client)

            fun newInstance(dispatchers: CoroutineDispatchers, client: RustMatrixClient) = RoomDirectoryPresenter(dispatchers, client)
        }
    }
}
