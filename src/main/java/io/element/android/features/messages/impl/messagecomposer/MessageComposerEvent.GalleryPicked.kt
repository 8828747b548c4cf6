/*
 * A MessageComposerEvent that carries a list of Android Uri values; the type allows an empty list.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.net.Uri

data class GalleryPicked(val uris: List<Uri>) : MessageComposerEvent
