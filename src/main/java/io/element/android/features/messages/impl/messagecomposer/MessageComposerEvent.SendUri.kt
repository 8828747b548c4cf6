/*
 * A MessageComposerEvent that carries a single non-null Android Uri, compared by value.
 */
package io.element.android.features.messages.impl.messagecomposer

import android.net.Uri

data class SendUri(val uri: Uri) : MessageComposerEvent
