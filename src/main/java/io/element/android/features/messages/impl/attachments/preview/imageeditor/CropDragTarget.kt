package io.element.android.features.messages.impl.attachments.preview.imageeditor

/** What a drag on the crop overlay moves: the whole crop, one of its corners or one of its edges. */
sealed interface CropDragTarget {
    data object Move : CropDragTarget

    enum class Corner : CropDragTarget { TopLeft, TopRight, BottomRight, BottomLeft }

    enum class Edge : CropDragTarget { Top, Right, Bottom, Left }
}
