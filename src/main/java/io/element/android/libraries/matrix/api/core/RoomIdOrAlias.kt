/*
 * Names a room either by its id or by its alias.
 */
package io.element.android.libraries.matrix.api.core

sealed interface RoomIdOrAlias : java.io.Serializable {
    data class Id(val roomId: RoomId) : RoomIdOrAlias

    data class Alias(val roomAlias: RoomAlias) : RoomIdOrAlias
}

