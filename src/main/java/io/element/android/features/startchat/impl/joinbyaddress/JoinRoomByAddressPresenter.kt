/*
 * Holds a small state machine for the join-by-address sheet: the typed address, its addressState
 * and the Job of the lookup in flight. Typing resets addressState to Unknown and cancels any
 * lookup. Continue either does nothing, marks the address Invalid, or launches a lookup whose
 * result sets addressState and, when a room id comes back, hands it to the navigator. The
 * presenter is made per navigator through Factory, which wraps MetroFactory so that the graph's
 * client and alias helper are added to it.
 */
package io.element.android.features.startchat.impl.joinbyaddress

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import io.element.android.features.startchat.DefaultStartChatNavigator
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.room.alias.DefaultRoomAliasHelper
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Joins a room by its address: Continue checks the typed address, asks the server which room has
 * it and hands that room to the [navigator]; Dismiss closes the sheet.
 */
class JoinRoomByAddressPresenter(
    private val navigator: DefaultStartChatNavigator,
    private val client: RustMatrixClient,
    private val roomAliasHelper: DefaultRoomAliasHelper,
) : Presenter<JoinRoomByAddressState> {
    /** Makes the presenter for the navigator of the flow that shows the sheet. */
    fun interface Factory {
        /**
         * The navigator comes from the caller at run time, so it cannot be supplied by the graph
         * like the client and the helper.
         */
        fun create(navigator: DefaultStartChatNavigator): JoinRoomByAddressPresenter

        /**
         * Impl only forwards to MetroFactory.invoke, so each create call gives a new presenter.
         */
        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(navigator: DefaultStartChatNavigator) = delegateFactory.invoke(navigator)
        }
    }

    /** Metro's factory of the presenter: the graph passes the session's client and the room alias helper. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val roomAliasHelper: Provider<out DefaultRoomAliasHelper>,
    ) {
        /**
         * The providers are read on each call, so each presenter gets the client and helper the
         * graph has at that moment.
         */
        fun invoke(navigator: DefaultStartChatNavigator): JoinRoomByAddressPresenter = newInstance(navigator, client.invoke(), roomAliasHelper.invoke())

        companion object {
            fun create(client: Provider<out RustMatrixClient>, roomAliasHelper: Provider<out DefaultRoomAliasHelper>) = MetroFactory(client, roomAliasHelper)

            fun newInstance(navigator: DefaultStartChatNavigator, client: RustMatrixClient, roomAliasHelper: DefaultRoomAliasHelper) =
                JoinRoomByAddressPresenter(navigator, client, roomAliasHelper)
        }
    }

    @Composable
    override fun present(): JoinRoomByAddressState {
        // The scope belongs to the composition, so a lookup in flight is cancelled when the sheet
        // leaves the screen.
        val scope = rememberCoroutineScope()
        var address by remember { mutableStateOf("") }
        var addressState by remember { mutableStateOf<RoomAddressState>(RoomAddressState.Unknown) }
        var resolveJob by remember { mutableStateOf<Job?>(null) }

        fun handleEvent(event: JoinRoomByAddressEvent) {
            when (event) {
                is `JoinRoomByAddressEvent$UpdateAddress` -> {
                    // Spaces at the ends are dropped before the address is kept, so the check and
                    // the lookup both see the trimmed text.
                    address = event.address.trim()
                    // Cancelling the running lookup keeps the result for an old address from
                    // landing after the text has changed; addressState goes back to Unknown until
                    // the next Continue.
                    resolveJob?.cancel()
                    addressState = RoomAddressState.Unknown
                }
                is `JoinRoomByAddressEvent$Continue` -> when {
                    // While a lookup runs, another Continue is ignored, so at most one lookup
                    // started by Continue runs at a time.
                    addressState == RoomAddressState.Resolving -> Unit
                    // An address the helper rejects is marked Invalid without asking the server.
                    !roomAliasHelper.isRoomAliasValid(address) -> addressState = RoomAddressState.Invalid
                    else -> {
                        addressState = RoomAddressState.Resolving
                        val alias = RoomAlias(address)
                        // The Job is kept so that the next edit of the address can cancel this
                        // lookup.
                        resolveJob = scope.launch {
                            val result = client.resolveRoomAlias(alias)
                            // When the Job was cancelled while the call was returning, nothing is
                            // written, so an old result cannot overwrite the state for a newer
                            // address.
                            if (!isActive) return@launch
                            val roomId = result.getOrNull()
                            addressState = when {
                                // A failed call goes back to Unknown, which lets Continue be tried
                                // again; a success with no room id gives RoomNotFound, and a room
                                // id gives RoomFound.
                                result.isFailure -> RoomAddressState.Unknown
                                roomId == null -> RoomAddressState.RoomNotFound
                                else -> RoomAddressState.RoomFound(roomId)
                            }
                            // Only a found room reaches the navigator; the flow then opens that
                            // room.
                            roomId?.let { navigator.onRoomFound(it) }
                        }
                    }
                }
                is `JoinRoomByAddressEvent$Dismiss` -> navigator.onDismissJoinRoomByAddress()
            }
        }

        // eventSink is the local handleEvent, so every event reads and writes the remembered
        // values of this composition.
        return JoinRoomByAddressState(
            address = address,
            addressState = addressState,
            eventSink = ::handleEvent,
        )
    }
}
