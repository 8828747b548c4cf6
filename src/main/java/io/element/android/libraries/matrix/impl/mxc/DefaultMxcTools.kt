package io.element.android.libraries.matrix.impl.mxc

/** Reads media addresses: `mxc://<server>/<media id>`. */
class DefaultMxcTools {
    val mxcRegex = Regex("^mxc://([^/]+)/([^/?#]+)$")

    /** The path under a media cache that keeps [mxcUri]'s file (`<server>/<media id>`), or null for a malformed address. */
    fun mxcUri2FilePath(mxcUri: String): String? = mxcRegex.find(mxcUri)?.let { "${it.groupValues[1]}/${it.groupValues[2]}" }
}
