package io.element.android.libraries.mediaviewer.impl

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.viewer.MediaViewerNode

/** How a flow opens the media viewer on one media file, which the room's graph creates. */
class DefaultMediaViewerEntryPoint {
    /** The file to show. */
    data class Params(val mediaInfo: MediaInfo, val mediaSource: MediaSource) : NodeInputs {
        companion object {
            /** A person's picture at [avatarUrl], titled [username]. */
            fun avatar(username: String, avatarUrl: String) = Params(MediaInfo(username, "image/*", null), MediaSource(avatarUrl))
        }
    }

    interface Callback : Plugin {
        /** The viewer was closed. */
        fun onDone()

        /** A file that is no image was fetched to [localMedia], for the file viewer. */
        fun onFile(localMedia: LocalMedia) = Unit
    }

    fun createNode(parentNode: Node, buildContext: BuildContext, params: Params, callback: Callback): Node =
        parentNode.createNode<MediaViewerNode>(buildContext, listOf(params, callback))

    /** Metro's factory of this binding; the graph holds two of them (the viewer's and the gallery's). */
    class MetroFactory : Factory<DefaultMediaViewerEntryPoint> {
        override fun invoke(): DefaultMediaViewerEntryPoint = newInstance()

        companion object {
            @JvmField val INSTANCE = MetroFactory()

            @JvmField val `INSTANCE$1` = MetroFactory()

            fun create() = INSTANCE

            fun newInstance() = DefaultMediaViewerEntryPoint()
        }
    }
}
