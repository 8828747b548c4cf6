/*
 * Serializable search history entries, each either a typed query term or a room identified by its
 * id.
 */
package io.element.android.features.home.impl.search.history

import io.element.android.libraries.matrix.api.core.RoomId
import kotlinx.serialization.Serializable

@Serializable
sealed interface SearchHistoryResult {
    @Serializable
    data class Query(val term: String) : SearchHistoryResult

    @Serializable
    data class Room(val roomId: RoomId) : SearchHistoryResult
}
