package io.element.android.libraries.mediaviewer.impl.local

import io.element.android.libraries.core.bool.orFalse
import io.element.android.libraries.mediaviewer.api.MediaInfo
import java.util.Locale

val TEXT_MIME_TYPES = setOf(
    "text/plain",
    "text/csv",
    "text/comma-separated-values",
    "text/tab-separated-values",
    "text/x-log",
    "application/json",
    "text/json",
    "application/csv",
)

val TEXT_EXTENSIONS = setOf("txt", "csv", "tsv", "json", "log")

val UNKNOWN_MIME_TYPES = setOf(
    "application/octet-stream",
    "text/x-unknown",
    "",
)

/**
 * True if this file has a known sender that is not in [ownUserIds] and is not
 * an image, video or audio file.
 */
internal fun MediaInfo.isDocumentFromOthers(ownUserIds: Set<String>): Boolean {
    val mime = mimeType
    // Files with no known sender are never counted as from others.
    val sender = senderId ?: return false
    if (sender in ownUserIds) return false
    // A missing MIME type matches none of these prefixes, so the file counts as a document.
    val isVisualOrAudio = mime?.startsWith("image/").orFalse() ||
        mime?.startsWith("video/").orFalse() ||
        mime?.startsWith("audio/").orFalse()
    return !isVisualOrAudio
}

/**
 * True if the MIME type is `application/pdf`, or if it is unknown
 * (`application/octet-stream`, `text/x-unknown` or empty) and the file name
 * has a `.pdf` extension.
 */
internal fun isTeamChatPdfFile(rawMimeType: String?, rawName: String?): Boolean {
    // Parameters after ';' are dropped and case is folded, so "Application/PDF; charset=binary"
    // still compares equal to "application/pdf".
    val mime = rawMimeType?.substringBefore(';')?.trim()?.lowercase(Locale.ROOT).orEmpty()
    if (mime == "application/pdf") return true
    // A null MIME type becomes empty here and so counts as unknown, letting the name decide.
    if (mime in UNKNOWN_MIME_TYPES) {
        // A name without a dot yields an empty extension, so it never matches.
        val ext = rawName?.substringAfterLast('.', "")?.lowercase(Locale.ROOT)
        if (ext == "pdf") return true
    }
    return false
}
