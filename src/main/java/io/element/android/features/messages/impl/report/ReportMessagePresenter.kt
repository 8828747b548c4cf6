package io.element.android.features.messages.impl.report

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.room.BaseRoom
import kotlinx.coroutines.launch

/** Reports one message of the room to the server's admins with the typed reason. */
class ReportMessagePresenter(
    private val eventId: EventId,
    private val room: BaseRoom,
) : Presenter<ReportMessageState> {
    /** Makes the presenter for the message a [ReportMessageNode] shows. */
    fun interface Factory {
        fun create(eventId: EventId): ReportMessagePresenter

        /** The graph's form, over the room its [delegateFactory] gives. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(eventId: EventId): ReportMessagePresenter = ReportMessagePresenter(eventId, delegateFactory.room.invoke())
        }
    }

    /** Metro's factory of this assisted binding: the room comes from the graph, the message from the node. */
    class MetroFactory(@JvmField val room: Provider<out BaseRoom>)

    @Composable
    override fun present(): ReportMessageState {
        val scope = rememberCoroutineScope()
        var reason by remember { mutableStateOf("") }
        val reportAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: ReportMessageEvent) {
            when (event) {
                is ReportMessageEvent.UpdateReason -> reason = event.reason
                ReportMessageEvent.Report -> scope.launch {
                    suspend { room.reportContent(eventId, reason).getOrThrow() }.runCatchingUpdatingState(reportAction)
                }
                ReportMessageEvent.ClearReportAction -> reportAction.value = AsyncAction.Uninitialized
            }
        }

        return ReportMessageState(
            reason = reason,
            reportAction = reportAction.value,
            eventSink = ::handleEvent,
        )
    }
}
