package io.element.android.libraries.mediaviewer.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the media viewer knows of a file: its name, its MIME type when known, and who sent it when known. */
@Parcelize
data class MediaInfo(
    val filename: String,
    val mimeType: String?,
    val senderId: String?,
) : Parcelable
