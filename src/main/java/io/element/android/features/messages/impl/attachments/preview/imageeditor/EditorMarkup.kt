/*
 * Pairs the drawn strokes and placed texts into one immutable markup snapshot.
 */
package io.element.android.features.messages.impl.attachments.preview.imageeditor

import kotlinx.collections.immutable.ImmutableList

data class EditorMarkup(
    val strokes: ImmutableList<DrawStroke>,
    val texts: ImmutableList<EditorText>,
)
