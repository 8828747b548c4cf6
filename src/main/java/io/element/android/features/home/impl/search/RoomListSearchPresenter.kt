/*
 * Keeps the search text as Compose state and forwards each change to a data source made once per
 * composition. It collects that data source's results. The returned state pairs the text exactly
 * as typed with the latest results collected.
 */
package io.element.android.features.home.impl.search

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.architecture.Presenter
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/** The room list's search: the query typed in home's search field and the rooms it finds. */
data class RoomListSearchState(
    val query: String,
    val results: ImmutableList<RoomListRoomSummary>,
    val eventSink: (RoomListSearchEvent) -> Unit,
)

sealed interface RoomListSearchEvent {
    data class QueryChanged(val query: String) : RoomListSearchEvent
}

/** Searches the session's rooms through a [RoomListSearchDataSource] made in the screen's scope. */
class RoomListSearchPresenter(
    private val dataSourceFactory: RoomListSearchDataSource.Factory,
) : Presenter<RoomListSearchState> {
    @Composable
    override fun present(): RoomListSearchState {
        val scope = rememberCoroutineScope()
        // The data source is created with this composition's scope. When the screen leaves, the
        // scope is cancelled, and the sharing of the results stops with it.
        val dataSource = remember { dataSourceFactory.create(scope) }
        // The query is kept here untrimmed, separate from the data source's own query, so the
        // field shows exactly what was typed.
        var query by remember { mutableStateOf("") }
        // The collected value starts as an empty list, which matches the data source's first
        // result for its empty query.
        val results by dataSource.roomSummaries.collectAsState(persistentListOf())

        fun handleEvent(event: RoomListSearchEvent) {
            when (event) {
                is RoomListSearchEvent.QueryChanged -> {
                    // The text updates at once, but the new results arrive later through the flow.
                    // For a moment the state can pair the new query with the old results.
                    query = event.query
                    dataSource.setSearchQuery(event.query)
                }
            }
        }

        return RoomListSearchState(query = query, results = results, eventSink = ::handleEvent)
    }

    /** The graph's factory: the search data source's factory. */
    class MetroFactory(
        @JvmField val dataSourceFactory: Provider<*>,
    ) : Factory<RoomListSearchPresenter> {
        /**
         * The provider must yield a RoomListSearchDataSource.Factory, or the cast throws.
         */
        override fun invoke(): RoomListSearchPresenter = RoomListSearchPresenter(dataSourceFactory() as RoomListSearchDataSource.Factory)
    }
}
