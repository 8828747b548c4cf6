package io.element.android.libraries.matrix.impl.permalink

import android.net.Uri
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.matrix.api.core.MatrixPatterns
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.UserId

/**
 * Writes the Matrix link of a user or a room address, `https://matrix.to/#/<user id or alias>`, the form
 * [DefaultPermalinkParser] reads back. A malformed id has no link.
 */
class DefaultPermalinkBuilder {
    fun permalinkForUser(userId: UserId): Result<String> = if (MatrixPatterns.isUserId(userId.value)) {
        Result.success("https://matrix.to/#/" + Uri.encode(userId.value, "@:"))
    } else {
        Result.failure(IllegalArgumentException("Not a user id: ${userId.value}"))
    }

    /** The Matrix link of the room whose address is [roomAlias]; a malformed address has none. */
    fun permalinkForRoomAlias(roomAlias: RoomAlias): Result<String> = if (MatrixPatterns.isRoomAlias(roomAlias.value)) {
        Result.success("https://matrix.to/#/" + Uri.encode(roomAlias.value, ":"))
    } else {
        Result.failure(IllegalArgumentException("Not a room alias: ${roomAlias.value}"))
    }

    class MetroFactory private constructor() : Factory<DefaultPermalinkBuilder> {
        override fun invoke(): DefaultPermalinkBuilder = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultPermalinkBuilder()
        }
    }
}
