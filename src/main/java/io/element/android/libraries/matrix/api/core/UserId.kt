package io.element.android.libraries.matrix.api.core

import java.io.Serializable

// A plain class, not a value class: Java callers construct it and read its value field.
data class UserId(
    @JvmField val value: String,
) : Serializable {
    override fun toString(): String = value

    val extractedDisplayName: String
        get() = value
            .removePrefix("@")
            .substringBefore(":")

    val domainName: String?
        get() {
            // With no colon the whole value is returned, so the result is non-null; only a
            // trailing colon gives null.
            val domainName = value.substringAfter(":", value)
            return domainName.ifEmpty { null }
        }
}
