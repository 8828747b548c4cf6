/*
 * Hosts the file viewer screen. The node builds its presenter once from the LocalMedia in its
 * inputs, and View renders the state that presenter produces on each composition. The open, share
 * and save buttons in the top bar send events to the presenter. The body shows an error line for a
 * failed action, then the file's lines, an unreadable notice, or its MIME type. The security
 * prompt is drawn over the scaffold, and its answer goes back to the presenter as an event.
 */
package io.element.android.libraries.mediaviewer.impl.fileviewer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.teamchat.securitylevel.TeamChatSecurityPromptView
import io.element.android.features.viewfolder.api.TextFileViewer
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.mediaviewer.api.local.LocalMedia

/**
 * Shows a file of the chat that is no image or video ([FileViewerPresenter]): a text file's lines through the
 * app's [textFileViewer], and for any file, opening it in another app, sharing it and saving it.
 */
class FileViewerNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: FileViewerPresenter.Factory,
    private val textFileViewer: TextFileViewer,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val localMedia: LocalMedia) : NodeInputs

    /**
     * Built once when the node is created, so the presenter stays bound to this one file for the
     * node's whole life.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().localMedia)

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        BackScaffold(
            title = state.localMedia.info.filename,
            onBackClick = ::navigateUp,
            modifier = modifier,
            actions = {
                TextButton(text = stringResource(R.string.teamchat_file_viewer_open), onClick = { state.eventSink(FileViewerEvent.OpenWith) })
                TextButton(text = stringResource(R.string.teamchat_file_viewer_share), onClick = { state.eventSink(FileViewerEvent.Share) })
                TextButton(text = stringResource(R.string.teamchat_file_viewer_save), onClick = { state.eventSink(FileViewerEvent.SaveOnDisk) })
            },
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxSize()) {
                // Only a failed last action shows this line; a loading, successful or cleared
                // action shows nothing here.
                if (state.action is AsyncAction.Failure) {
                    Text(
                        text = stringResource(R.string.teamchat_file_viewer_action_failed),
                        color = ElementTheme.colors.textCriticalPrimary,
                        modifier = Modifier.padding(16.dp),
                    )
                }
                // While the text is still being read, lines is Loading and the else branch draws
                // nothing.
                when (val lines = state.lines) {
                    is AsyncData.Success -> textFileViewer.Render(lines.data, Modifier.fillMaxSize())
                    is AsyncData.Failure -> Text(stringResource(R.string.teamchat_file_viewer_unreadable), modifier = Modifier.padding(16.dp))
                    // lines is null when the file isn't treated as text, so it shows only its MIME
                    // type, or an empty line when none is known.
                    null -> Text(state.localMedia.info.mimeType ?: "", color = ElementTheme.colors.textSecondary, modifier = Modifier.padding(16.dp))
                    else -> Unit
                }
            }
        }
        // Placed after the scaffold so it is drawn on top of it; the user's answer returns to the
        // presenter as OnPromptResult.
        TeamChatSecurityPromptView(state.prompt) { state.eventSink(FileViewerEvent.OnPromptResult(it)) }
    }

    /** Metro's factory of this node, as the graphs create it. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<out FileViewerPresenter.Factory>,
        @JvmField val textFileViewer: Provider<out TextFileViewer>,
    ) {
        /**
         * Each call asks the providers anew for the presenter factory and the text viewer, and the
         * node then builds its own presenter from its inputs.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            FileViewerNode(buildContext, plugins, presenterFactory.invoke(), textFileViewer.invoke())
    }
}
