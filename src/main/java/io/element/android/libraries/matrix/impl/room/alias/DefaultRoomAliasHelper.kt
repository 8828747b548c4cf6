package io.element.android.libraries.matrix.impl.room.alias

import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.MatrixPatterns

/** Checks room addresses (aliases, #name:server) before they are sent to the server. */
class DefaultRoomAliasHelper {
    fun isRoomAliasValid(alias: String): Boolean = MatrixPatterns.isRoomAlias(alias)

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<DefaultRoomAliasHelper> {
        override fun invoke(): DefaultRoomAliasHelper = DefaultRoomAliasHelper()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
