package io.element.android.libraries.matrix.impl.room.alias

import io.element.android.libraries.matrix.api.core.MatrixPatterns

/** Checks room addresses (aliases, #name:server) before they are sent to the server. */
class DefaultRoomAliasHelper {
    fun isRoomAliasValid(alias: String): Boolean = MatrixPatterns.isRoomAlias(alias)
}
