package io.element.android.libraries.mediaviewer.impl.gallery.root

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import com.bumble.appyx.navmodel.backstack.operation.replace
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.mediaviewer.api.MediaInfo
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.DefaultMediaGalleryEntryPoint
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint
import io.element.android.libraries.mediaviewer.impl.fileviewer.FileViewerNode
import io.element.android.libraries.mediaviewer.impl.gallery.MediaGalleryNode
import io.element.android.libraries.mediaviewer.impl.model.MediaItem
import io.element.android.libraries.mediaviewer.impl.model.mediaInfo
import io.element.android.libraries.mediaviewer.impl.model.mediaSource
import kotlinx.parcelize.Parcelize

/**
 * The media gallery's flow: the gallery ([MediaGalleryNode]) and, over it, the media viewer ([mediaViewerEntryPoint])
 * on the item tapped, which hands a file that is no image to the file viewer ([FileViewerNode]). Going back from the
 * gallery and showing a message in the timeline are its parent's, through [DefaultMediaGalleryEntryPoint.Callback].
 */
class MediaGalleryFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val mediaViewerEntryPoint: DefaultMediaViewerEntryPoint,
) : BaseFlowNode<MediaGalleryFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        /** The media viewer on the file at [url] ([json] its source's details), named [filename]. */
        @Parcelize
        data class MediaViewer(val filename: String, val mimeType: String?, val senderId: String?, val url: String, val json: String?) : NavTarget

        /** The file viewer on [localMedia], a file the media viewer fetched that is no image. */
        @Parcelize
        data class FileViewer(val localMedia: LocalMedia) : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        NavTarget.Root -> createNode<MediaGalleryNode>(buildContext, listOf(object : MediaGalleryNode.Callback {
            override fun onBackClick() = plugins.filterIsInstance<DefaultMediaGalleryEntryPoint.Callback>().forEach { it.onBackClick() }

            override fun onViewInTimeline(eventId: EventId) = plugins.filterIsInstance<DefaultMediaGalleryEntryPoint.Callback>().forEach { it.onViewInTimeline(eventId) }

            override fun onItemClick(item: MediaItem.Event) = item.mediaInfo.let { info ->
                backstack.push(NavTarget.MediaViewer(info.filename, info.mimeType, info.senderId, item.mediaSource.url, item.mediaSource.json))
            }
        }))
        is NavTarget.MediaViewer -> mediaViewerEntryPoint.createNode(
            this,
            buildContext,
            DefaultMediaViewerEntryPoint.Params(MediaInfo(navTarget.filename, navTarget.mimeType, navTarget.senderId), MediaSource(navTarget.url, navTarget.json)),
            object : DefaultMediaViewerEntryPoint.Callback {
                override fun onDone() = backstack.pop()

                override fun onFile(localMedia: LocalMedia) = backstack.replace(NavTarget.FileViewer(localMedia))
            },
        )
        is NavTarget.FileViewer -> createNode<FileViewerNode>(buildContext, listOf(FileViewerNode.Inputs(navTarget.localMedia)))
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier = modifier)
    }

    /** The graph's provider of the media viewer's entry point. */
    class MetroFactory(@JvmField val mediaViewerEntryPoint: Provider<*>)
}
