package io.element.android.libraries.matrix.api.core

sealed interface RoomIdOrAlias {
    data class Id(val roomId: RoomId) : RoomIdOrAlias

    data class Alias(val roomAlias: RoomAlias) : RoomIdOrAlias
}

