/*
 * Walks the user through a message's failed send to verified users, one part at a time.
 * ComputeForMessage builds an iterator over the failure's parts from the message's send state, and
 * each Dismiss moves it on. Every step asks the wording factory for the next part on a coroutine
 * and stores the result as the shown failure. Once the parts run out, the iterator is dropped and
 * the failure becomes None, which hides the dialog.
 */
package io.element.android.features.messages.impl.crypto.sendfailure.resolve

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailure
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.timeline.item.event.LocalEventSendState
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import kotlinx.coroutines.launch

/**
 * Tells why a message to verified users was not sent: the failure is split per user ([UnsignedDeviceSendFailureIterator])
 * and each user's is told in turn, as [verifiedUserSendFailureFactory] words it, until the user has read them all.
 */
class ResolveVerifiedUserSendFailurePresenter(
    @Suppress("unused") private val room: JoinedRustRoom,
    private val verifiedUserSendFailureFactory: VerifiedUserSendFailureFactory,
) : Presenter<ResolveVerifiedUserSendFailureState> {
    @Composable
    override fun present(): ResolveVerifiedUserSendFailureState {
        // Coroutines launched here are cancelled when the presenter leaves composition.
        val scope = rememberCoroutineScope()
        // The parts still to be told; null when no message's failure is being walked, so a Dismiss
        // then just resolves to None.
        var failures by remember { mutableStateOf<Iterator<Any>?>(null) }
        var failure by remember { mutableStateOf<VerifiedUserSendFailure>(VerifiedUserSendFailure.None) }

        fun showNext() {
            // The takeIf guard makes an exhausted iterator give null rather than throw from
            // next(); the element is cast to the send state the factory takes.
            val next = failures?.takeIf { it.hasNext() }?.next() as LocalEventSendState?
            if (next == null) failures = null
            scope.launch { failure = verifiedUserSendFailureFactory.create(next) }
        }

        return ResolveVerifiedUserSendFailureState(failure) { event ->
            when (event) {
                is ResolveVerifiedUserSendFailureEvent.ComputeForMessage -> {
                    // Any send state other than the two verified-user failures leaves nothing to
                    // walk, so showNext goes straight to None.
                    failures = when (val sendState = event.messageEvent.localSendState) {
                        is LocalEventSendState.Failed.VerifiedUserHasUnsignedDevice -> UnsignedDeviceSendFailureIterator(sendState)
                        is LocalEventSendState.Failed.VerifiedUserChangedIdentity -> UnsignedDeviceSendFailureIterator(sendState)
                        else -> null
                    }
                    showNext()
                }
                // After the last part, one more dismiss sets None and the dialog closes.
                ResolveVerifiedUserSendFailureEvent.Dismiss -> showNext()
            }
        }
    }

    /** Metro's factory with the room graph's values: the joined room and the failures' wording. */
    class MetroFactory(
        private val room: Provider<out JoinedRustRoom>,
        private val verifiedUserSendFailureFactory: Provider<out VerifiedUserSendFailureFactory>,
    ) : Factory<ResolveVerifiedUserSendFailurePresenter> {
        /**
         * Each invoke reads both providers afresh and builds a new presenter.
         */
        override fun invoke(): ResolveVerifiedUserSendFailurePresenter = newInstance(room.invoke(), verifiedUserSendFailureFactory.invoke())

        companion object {
            fun create(
                room: Provider<out JoinedRustRoom>,
                verifiedUserSendFailureFactory: Provider<out VerifiedUserSendFailureFactory>,
            ) = MetroFactory(room, verifiedUserSendFailureFactory)

            fun newInstance(room: JoinedRustRoom, verifiedUserSendFailureFactory: VerifiedUserSendFailureFactory) =
                ResolveVerifiedUserSendFailurePresenter(room, verifiedUserSendFailureFactory)
        }
    }
}
