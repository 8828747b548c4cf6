/*
 * Turns a room alias into a room id and passes the id on. The node takes the alias from its
 * Inputs, builds a presenter for it, and draws that presenter's state. The presenter looks the
 * alias up in an effect keyed by an attempt counter, and it treats a missing room as a Failure.
 * When the state becomes a Success, the node's effect hands the id to every Callback plugin. While
 * the state is a Failure, a retry button sends Retry, which raises the counter and runs the lookup
 * again.
 */
package io.element.android.features.roomaliasresolver.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncData
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.core.RoomAlias
import io.element.android.libraries.matrix.api.core.RoomId

/**
 * Finds the room a room address ([Inputs.roomAlias]) names ([RoomAliasResolverPresenter]) and hands its id to the
 * [Callback]; an address no room holds, or a failed look-up, is told and can be tried again. Written from its name
 * and the room flow's Resolving step.
 */
class RoomAliasResolverNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: RoomAliasResolverPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    /**
     * The node reads this from the plugins it is given when it is constructed.
     */
    data class Inputs(val roomAlias: RoomAlias) : NodeInputs

    interface Callback : Plugin {
        /**
         * View calls this on each registered Callback when resolveState becomes a Success.
         */
        fun onAliasResolved(roomId: RoomId)
    }

    /**
     * This must be read before the presenter is created on the next line, because the presenter is
     * built from it.
     */
    private val roomAlias = inputs<Inputs>().roomAlias
    private val presenter = presenterFactory.create(roomAlias)
    /**
     * If this list is empty, a resolved id goes nowhere and the screen keeps showing its resolving
     * text.
     */
    private val callbacks = plugins<Callback>()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // The effect is keyed on resolveState, so it runs again only when the state changes.
        // Loading and Failure fail the as? cast and do nothing.
        LaunchedEffect(state.resolveState) {
            (state.resolveState as? AsyncData.Success)?.let { resolved -> callbacks.forEach { it.onAliasResolved(resolved.data) } }
        }
        BackScaffold(
            title = roomAlias.value,
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
                // This one branch covers two cases with the same text. One is an alias that no
                // room holds, which the presenter turns from a null id into a
                // NoSuchElementException. The other is a lookup call that failed.
                if (state.resolveState is AsyncData.Failure) {
                    Text(stringResource(R.string.teamchat_room_alias_not_found), color = ElementTheme.colors.textCriticalPrimary)
                    // Retry raises the presenter's attempt counter, which restarts its lookup. The
                    // lookup sets Loading first, so this branch is left straight away.
                    TextButton(text = stringResource(R.string.teamchat_room_alias_retry), onClick = { state.eventSink(RoomAliasResolverEvent.Retry) })
                } else {
                    // This text is shown for Loading and also for Success, because only Failure is
                    // handled separately.
                    Text(stringResource(R.string.teamchat_room_alias_resolving), color = ElementTheme.colors.textSecondary)
                }
            }
        }
    }

    /** Metro's factory of this node, as the session graph creates it. */
    class MetroFactory(
        @JvmField val presenterFactory: RoomAliasResolverPresenter.Factory,
    ) {
        /**
         * The held presenter factory is passed through, while the caller supplies the build
         * context and plugins.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) = RoomAliasResolverNode(buildContext, plugins, presenterFactory)
    }
}
