package io.element.android.libraries.mediaviewer.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.mediaviewer.impl.gallery.root.MediaGalleryFlowNode

/** How a room's screens open its media gallery ([MediaGalleryFlowNode], which the room's graph creates). */
class DefaultMediaGalleryEntryPoint {
    interface Callback : Plugin {
        /** The gallery was left. */
        fun onBackClick()

        /** The message of [eventId] is to be shown in the room's timeline. */
        fun onViewInTimeline(eventId: EventId) = Unit
    }

    fun createNode(parentNode: Node, buildContext: BuildContext, callback: Callback): Node =
        parentNode.createNode<MediaGalleryFlowNode>(buildContext, listOf(callback))

    /** Metro's factory of this binding. */
    class MetroFactory : Factory<DefaultMediaGalleryEntryPoint> {
        override fun invoke(): DefaultMediaGalleryEntryPoint = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultMediaGalleryEntryPoint()
        }
    }
}
