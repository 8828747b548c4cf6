package io.element.android.libraries.mediaviewer.api.local

import android.net.Uri
import android.os.Parcelable
import io.element.android.libraries.mediaviewer.api.MediaInfo
import kotlinx.parcelize.Parcelize

/** A file on this phone that is shown or sent as media: where it is ([uri]) and what it is ([info]). */
@Parcelize
data class LocalMedia(
    val uri: Uri,
    val info: MediaInfo,
) : Parcelable
