package io.element.android.libraries.core.data

/** A size given in megabytes. */
@JvmInline
value class MegaBytes(val value: Int) {
    /** The size in bytes. */
    fun into(): Long = value * 1024L * 1024L
}

val Int.megaBytes: MegaBytes get() = MegaBytes(this)
