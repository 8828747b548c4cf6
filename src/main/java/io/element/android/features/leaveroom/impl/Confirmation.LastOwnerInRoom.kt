/*
 * Confirmation variant holding only the id string of a room.
 */
package io.element.android.features.leaveroom.impl

internal data class LastOwnerInRoom(
    val roomId: String
) : Confirmation
