package io.element.android.libraries.matrix.api.core

import java.io.Serializable

data class EventId(
    @JvmField val value: String,
) : Serializable {
    init {
        // Callers wrap stored strings in runCatching and drop those rejected here.
        require(MatrixPatterns.isEventId(value)) { "Not an event id: $value" }
    }

    override fun toString(): String = value
}
