package io.element.android.features.reportroom.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomId
import dev.zacsweers.metro.Provider
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch

/**
 * Reports one room to the server with the typed reason and, when asked, leaves it afterwards.
 */
class ReportRoomPresenter(
    private val roomId: String,
    private val client: RustMatrixClient,
) : Presenter<ReportRoomState> {
    /** Makes the presenter for the room a [ReportRoomNode] shows. */
    fun interface Factory {
        fun create(roomId: String): ReportRoomPresenter

        /** The graph's form, over the client its [delegateFactory] gives. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            constructor(client: RustMatrixClient) : this(MetroFactory { client })

            override fun create(roomId: String): ReportRoomPresenter = ReportRoomPresenter(roomId, delegateFactory.client.invoke())
        }
    }

    /** Metro's factory of this assisted binding: the client comes from the graph, the room from the node. */
    class MetroFactory(val client: Provider<RustMatrixClient>)

    @Composable
    override fun present(): ReportRoomState {
        val scope = rememberCoroutineScope()
        var reason by remember { mutableStateOf("") }
        var leaveRoom by remember { mutableStateOf(false) }
        val reportAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        // Set once the server took the report: the view's retry after a failed leave sends Report again, and only leaves.
        val reported = remember { mutableStateOf(false) }

        fun handleEvent(event: ReportRoomEvent) {
            when (event) {
                is ReportRoomEvent.UpdateReason -> reason = event.reason
                ReportRoomEvent.ToggleLeaveRoom -> leaveRoom = !leaveRoom
                ReportRoomEvent.Report -> scope.launch { report(reason, leaveRoom, reported, reportAction) }
                ReportRoomEvent.ClearReportAction -> reportAction.value = AsyncAction.Uninitialized
            }
        }

        return ReportRoomState(
            reason = reason,
            leaveRoom = leaveRoom,
            reportAction = reportAction.value,
            eventSink = ::handleEvent,
        )
    }

    private suspend fun report(reason: String, leaveRoom: Boolean, reported: MutableState<Boolean>, reportAction: MutableState<AsyncAction<Unit>>) {
        suspend {
            val room = client.getRoom(RoomId(roomId)) ?: error("Room $roomId is not known")
            room.use {
                if (!reported.value) {
                    it.reportRoom(reason).getOrThrow()
                    reported.value = true
                }
                if (leaveRoom) {
                    it.leave().getOrElse { cause -> throw ReportRoom.Exception.LeftRoomFailed(cause) }
                }
            }
            Unit
        }.runCatchingUpdatingState(reportAction)
    }
}
