package io.element.android.features.share.api

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What another app handed over to be shared into chats: plain text, or files with an optional text. */
sealed interface ShareIntentData : Parcelable {
    @Parcelize
    data class PlainText(val content: String) : ShareIntentData

    /** The files in [uris]; [text] goes with each of them as its caption. */
    @Parcelize
    data class Uris(val text: String?, val uris: List<UriToShare>) : ShareIntentData
}

/** One shared file and its MIME type. */
@Parcelize
data class UriToShare(val uri: Uri, val mimeType: String) : Parcelable
