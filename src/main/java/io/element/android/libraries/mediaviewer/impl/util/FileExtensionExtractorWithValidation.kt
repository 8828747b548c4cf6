package io.element.android.libraries.mediaviewer.impl.util

import android.webkit.MimeTypeMap
import dev.zacsweers.metro.internal.Factory

/**
 * The extension of a file's name, kept only when the system knows it as a file type; any other (or none) becomes
 * `bin`, so a name can't pass an unknown type on. Written from its name.
 */
class FileExtensionExtractorWithValidation {
    fun extractFromName(name: String): String {
        val extension = name.substringAfterLast('.', "").lowercase()
        return if (extension.isNotEmpty() && MimeTypeMap.getSingleton().hasExtension(extension)) extension else "bin"
    }

    object MetroFactory : Factory<FileExtensionExtractorWithValidation> {
        override fun invoke(): FileExtensionExtractorWithValidation = newInstance()

        fun create(): MetroFactory = this

        fun newInstance(): FileExtensionExtractorWithValidation = FileExtensionExtractorWithValidation()
    }
}
