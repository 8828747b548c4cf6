package io.element.android.features.securityandprivacy.impl.editroomaddress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.architecture.runCatchingUpdatingState
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.libraries.matrix.ui.room.address.RoomAddressValidity
import kotlinx.coroutines.launch

/**
 * Edits the [room]'s address on the user's server: the part typed is checked for the characters an address may hold
 * and against the rooms the [client] finds at it; Save makes it the room's address. Written from its name and the
 * security and privacy screens that open it.
 */
class EditRoomAddressPresenter(
    private val room: JoinedRustRoom,
    private val client: RustMatrixClient,
) : Presenter<EditRoomAddressState> {
    fun interface Factory {
        fun create(): EditRoomAddressPresenter

        /** The node factory's form, over the providers its [delegateFactory] holds. */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create() = delegateFactory.invoke()
        }
    }

    @Composable
    override fun present(): EditRoomAddressState {
        val scope = rememberCoroutineScope()
        val serverName = remember { client.userIdServerName() }
        val current = remember { room.info().canonicalAlias }
        var address by remember { mutableStateOf(current?.takeIf { it.matchesServer(serverName) }?.value?.removePrefix("#")?.substringBefore(':').orEmpty()) }
        val saveAction = remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }
        var validity by remember { mutableStateOf(RoomAddressValidity.Unknown) }
        RoomAddressStateEffect(address) { validity = it }

        fun handleEvent(event: EditRoomAddressEvent) {
            when (event) {
                is EditRoomAddressEvent.UpdateRoomAddress -> address = event.address.trim()
                EditRoomAddressEvent.Save -> scope.launch {
                    suspend { room.updateCanonicalAlias(RoomAlias("#$address:$serverName")).getOrThrow() }.runCatchingUpdatingState(saveAction)
                }
                EditRoomAddressEvent.DismissError -> saveAction.value = AsyncAction.Uninitialized
            }
        }
        return EditRoomAddressState(address, serverName, validity, saveAction.value, ::handleEvent)
    }

    /** Tells [onValidityChange] what is known of [roomAddress] (the part between `#` and `:`) each time it changes. */
    @Composable
    fun RoomAddressStateEffect(roomAddress: String, onValidityChange: (RoomAddressValidity) -> Unit) {
        LaunchedEffect(roomAddress) {
            onValidityChange(
                when {
                    roomAddress.isEmpty() -> RoomAddressValidity.Unknown
                    !roomAddress.all { it.isLetterOrDigit() || it in "-._=" } -> RoomAddressValidity.InvalidSymbols
                    else -> client.resolveRoomAlias(RoomAlias("#$roomAddress:${client.userIdServerName()}"))
                        .fold({ if (it == null || it == room.roomId) RoomAddressValidity.Valid else RoomAddressValidity.NotAvailable }, { RoomAddressValidity.Unknown })
                },
            )
        }
    }

    /** Metro's factory in the plain form: the room's and the session client's providers. */
    class MetroFactory(
        @JvmField val room: Provider<*>,
        @JvmField val client: Provider<*>,
    ) : dev.zacsweers.metro.internal.Factory<EditRoomAddressPresenter> {
        override fun invoke() = EditRoomAddressPresenter(room() as JoinedRustRoom, client() as RustMatrixClient)
    }
}

/** The address typed (between `#` and `:`[homeserverName]), what is known of it, and how its save went. */
data class EditRoomAddressState(
    val roomAddress: String,
    val homeserverName: String,
    val roomAddressValidity: RoomAddressValidity,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (EditRoomAddressEvent) -> Unit,
) {
    val canSave: Boolean get() = roomAddressValidity == RoomAddressValidity.Valid && saveAction !is AsyncAction.Loading
}

sealed interface EditRoomAddressEvent {
    data class UpdateRoomAddress(val address: String) : EditRoomAddressEvent

    data object Save : EditRoomAddressEvent

    data object DismissError : EditRoomAddressEvent
}

/** The address is on [serverName] (the part after its `:`). */
fun RoomAlias.matchesServer(serverName: String): Boolean = value.substringAfter(':') == serverName
