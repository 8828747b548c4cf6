package io.element.android.libraries.eventformatter.impl

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider

/**
 * Tells a membership change as text, for the session's client (which tells the user apart from others). No file
 * calls a member of it yet: the graph passes it to the latest-event and timeline formatters.
 */
class RoomMembershipContentFormatter(
    private val matrixClient: RustMatrixClient,
    private val stringProvider: AndroidStringProvider,
) {
    class MetroFactory(
        private val matrixClient: Provider<RustMatrixClient>,
        private val stringProvider: Provider<AndroidStringProvider>,
    ) : Factory<RoomMembershipContentFormatter> {
        override fun invoke() = RoomMembershipContentFormatter(matrixClient(), stringProvider())
    }
}
