package io.element.android.features.roomaliasresolver.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.impl.RustMatrixClient

data class RoomAliasResolverState(
    val roomAlias: RoomAlias,
    /** The room the address names; a failure when no room holds it or the look-up failed. */
    val resolveState: AsyncData<RoomId>,
    val eventSink: (RoomAliasResolverEvent) -> Unit,
)

sealed interface RoomAliasResolverEvent {
    data object Retry : RoomAliasResolverEvent
}

/** Asks the server which room a room address ([roomAlias]) names; a failure can be tried again. */
class RoomAliasResolverPresenter(
    private val roomAlias: RoomAlias,
    private val client: RustMatrixClient,
) : Presenter<RoomAliasResolverState> {
    fun interface Factory {
        fun create(roomAlias: RoomAlias): RoomAliasResolverPresenter
    }

    @Composable
    override fun present(): RoomAliasResolverState {
        var attempt by remember { mutableIntStateOf(0) }
        var resolveState by remember { mutableStateOf<AsyncData<RoomId>>(AsyncData.Loading()) }
        LaunchedEffect(attempt) {
            resolveState = AsyncData.Loading()
            resolveState = client.resolveRoomAlias(roomAlias).fold(
                onSuccess = { roomId -> roomId?.let { AsyncData.Success(it) } ?: AsyncData.Failure(NoSuchElementException(roomAlias.value)) },
                onFailure = { AsyncData.Failure(it) },
            )
        }
        return RoomAliasResolverState(roomAlias, resolveState) { event ->
            when (event) {
                RoomAliasResolverEvent.Retry -> attempt++
            }
        }
    }

    /** Metro's factory of this assisted binding: the client comes from the graph, the address from the node. */
    class MetroFactory(
        private val client: Provider<RustMatrixClient>,
    ) : Factory {
        override fun create(roomAlias: RoomAlias) = RoomAliasResolverPresenter(roomAlias, client.invoke())
    }
}
