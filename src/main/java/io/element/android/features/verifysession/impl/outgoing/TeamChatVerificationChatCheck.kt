package io.element.android.features.verifysession.impl.outgoing

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient

/**
 * The check of the direct chat with the person being verified, over the session's client; the outgoing verification's
 * state machine holds it (as `chatCheck`) and calls no member of it yet.
 */
class TeamChatVerificationChatCheck(private val client: RustMatrixClient) {
    /** Metro's factory in the form the graph calls: the session's client. */
    class MetroFactory(private val client: Provider<out RustMatrixClient>) : Factory<TeamChatVerificationChatCheck> {
        override fun invoke() = TeamChatVerificationChatCheck(client())
    }
}
