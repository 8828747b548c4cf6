/*
 * Wraps a thread id string; toString returns the raw value unchanged.
 */
package io.element.android.libraries.matrix.api.core

import java.io.Serializable

data class ThreadId(
    @JvmField val value: String,
) : Serializable {
    override fun toString(): String = value
}
