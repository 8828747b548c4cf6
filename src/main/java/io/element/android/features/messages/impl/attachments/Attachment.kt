/*
 * Models a picked attachment: a local media item plus whether to send it as a plain file,
 * parcelable for saved state.
 */
package io.element.android.features.messages.impl.attachments

import android.os.Parcelable
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import kotlinx.parcelize.Parcelize

sealed interface Attachment {
    @Parcelize
    data class Media(
        val localMedia: LocalMedia,
        val sendAsFile: Boolean,
    ) : Attachment, Parcelable
}
