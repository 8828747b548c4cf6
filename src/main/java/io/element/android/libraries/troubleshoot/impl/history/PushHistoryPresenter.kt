package io.element.android.libraries.troubleshoot.impl.history

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.push.impl.DefaultPushService
import kotlinx.coroutines.flow.map

/**
 * The pushes this device received for the signed-in account (or for no account it could tell); a tap asks the node's
 * callback to open the event.
 */
class PushHistoryPresenter(
    private val navigator: (SessionId, RoomId, EventId) -> Unit,
    private val pushService: DefaultPushService,
    private val client: RustMatrixClient,
) : Presenter<PushHistoryState> {
    fun interface Factory {
        fun create(navigator: (SessionId, RoomId, EventId) -> Unit): PushHistoryPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(navigator: (SessionId, RoomId, EventId) -> Unit): PushHistoryPresenter = delegateFactory.invoke(navigator)
        }
    }

    /** Metro's factory in the form the graph calls: the push service and the client; the navigator comes at creation. */
    class MetroFactory(
        private val pushService: Provider<out DefaultPushService>,
        private val client: Provider<out RustMatrixClient>,
    ) {
        fun invoke(navigator: (SessionId, RoomId, EventId) -> Unit): PushHistoryPresenter = PushHistoryPresenter(navigator, pushService(), client())
    }

    @Composable
    override fun present(): PushHistoryState {
        val items by remember {
            pushService.pushHistoryItemsFlow().map { items ->
                items.filter { it.sessionId == null || it.sessionId == client.sessionId }.sortedByDescending { it.pushDate }
            }
        }.collectAsState(emptyList())
        return PushHistoryState(items) { event ->
            when (event) {
                is PushHistoryEvent.NavigateTo -> navigator(event.sessionId, event.roomId, event.eventId)
                PushHistoryEvent.Reset -> pushService.resetPushHistory()
            }
        }
    }
}
