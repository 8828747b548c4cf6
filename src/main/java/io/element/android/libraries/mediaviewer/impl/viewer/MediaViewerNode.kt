/*
 * Hosts one media file as an Appyx node: the presenter downloads it and the node draws whatever
 * the presenter reports. An image is drawn here. Any other file is not drawn: once it is loaded,
 * its LocalMedia goes to every Callback plugin's onFile. Back calls onDone on each callback. A
 * failure shows an error with a retry button, which sends RetryLoading to the presenter so that it
 * loads the file again.
 */
package io.element.android.libraries.mediaviewer.impl.viewer

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.impl.media.RustMediaLoader
import io.element.android.libraries.mediaviewer.api.local.LocalMedia
import io.element.android.libraries.mediaviewer.impl.DefaultMediaViewerEntryPoint

/**
 * The media viewer: the file's name over its picture; any other file, once fetched, goes to the file viewer (the
 * callback's [DefaultMediaViewerEntryPoint.Callback.onFile]); back closes it.
 */
class MediaViewerNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    mediaLoader: RustMediaLoader,
) : Node(buildContext, plugins = plugins) {
    /**
     * Read from the node's inputs once, at construction, so the node shows one file for its whole
     * life.
     */
    private val params = inputs<DefaultMediaViewerEntryPoint.Params>()
    /**
     * The presenter holds no state itself; present() remembers its state, so loading starts over
     * whenever View enters composition again.
     */
    private val presenter = MediaViewerPresenter(params.mediaInfo, params.mediaSource, mediaLoader)
    /**
     * Every plugin implementing Callback gets both onDone and onFile; with none, back and loaded
     * files do nothing.
     */
    private val callbacks = plugins<DefaultMediaViewerEntryPoint.Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // Called on each recomposition; it returns the content as it is now.
        val state = presenter.present()
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(
                    title = { Text(state.mediaInfo.filename) },
                    navigationIcon = { BackButton(onClick = { callbacks.forEach { it.onDone() } }) },
                )
            },
        ) { padding ->
            Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                // Uninitialized and Loading both fall through to the spinner. The presenter yields
                // only a Bitmap or a LocalMedia. The LaunchedEffect is keyed on the LocalMedia, so
                // onFile fires once per loaded file, not on every recomposition.
                when (val content = state.content) {
                    is AsyncData.Success -> when (val data = content.data) {
                        is Bitmap -> Image(
                            bitmap = data.asImageBitmap(),
                            contentDescription = state.mediaInfo.filename,
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.fillMaxSize(),
                        )
                        is LocalMedia -> LaunchedEffect(data) { callbacks.forEach { it.onFile(data) } }
                    }
                    is AsyncData.Failure -> Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
                        Text(stringResource(R.string.common_error))
                        // Bumps the presenter's attempt counter, which restarts its loading effect
                        // from Loading.
                        Button(text = stringResource(R.string.action_retry), onClick = { state.eventSink(MediaViewerEvent.RetryLoading) })
                    }
                    else -> CircularProgressIndicator()
                }
            }
        }
    }
}
