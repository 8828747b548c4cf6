package io.element.android.libraries.matrix.api.core

import java.io.Serializable

/**
 * The id of a timeline item, stable while the item stays in the timeline.
 */
data class UniqueId(
    @JvmField val value: String,
) : Serializable {
    override fun toString(): String = value
}
