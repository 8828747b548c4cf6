/*
 * Confirmation variant holding only the id string of a room.
 */
package io.element.android.features.leaveroom.impl

internal data class Dm(
    val roomId: String
) : Confirmation
