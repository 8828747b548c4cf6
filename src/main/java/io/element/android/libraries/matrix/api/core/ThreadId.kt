package io.element.android.libraries.matrix.api.core

import dev.drewhamilton.poko.Poko
import java.io.Serializable

@Poko
class ThreadId(
    val value: String,
) : Serializable {
    /**
     * Returns the raw value so it can be used directly in string templates.
     */
    override fun toString(): String = value
}
