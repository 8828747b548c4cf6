package io.element.android.libraries.matrix.api.core

import java.io.Serializable

@JvmInline
value class UserId(
    val value: String,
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
