/*
 * A room id string, serializable by Java and kotlinx, printed bare.
 */
package io.element.android.libraries.matrix.api.core

import java.io.Serializable

@kotlinx.serialization.Serializable
data class RoomId(
    @JvmField val value: String,
) : Serializable {
    override fun toString(): String = value
}
