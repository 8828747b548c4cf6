package io.element.android.features.location.impl.live

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The rooms this session shares its live location with. */
class DefaultActiveLiveLocationShareManager {
    private val shares = MutableStateFlow<Set<RoomId>>(emptySet())

    val activeShares: StateFlow<Set<RoomId>> = shares.asStateFlow()

    /** Ends the share in [roomId]; fails when none is running there. */
    suspend fun stopShare(roomId: RoomId): Result<Unit> = runCatching {
        check(roomId in shares.value) { "No live location share in $roomId" }
        shares.update { it - roomId }
    }
}
