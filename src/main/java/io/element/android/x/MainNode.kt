package io.element.android.x

import android.content.Intent
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import com.bumble.appyx.core.composable.PermanentChild
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.ParentNode
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.appnav.RootFlowNode
import io.element.android.features.teamchatupdate.impl.TeamChatUpdater
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * The node the activity shows: it holds the app's graph, from which the root and every screen below
 * it are created, and it shows the required update instead of the app while one is required.
 */
class MainNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    override val graph: Any,
    private val updater: TeamChatUpdater,
) : ParentNode<MainNode.RootNavTarget>(
    navModel = PermanentNavModel(setOf(RootNavTarget), buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    @Parcelize
    data object RootNavTarget : Parcelable

    override fun resolve(navTarget: RootNavTarget, buildContext: BuildContext): Node = createNode<RootFlowNode>(buildContext)

    /** Hands an intent the activity receives (a notification, a shortcut, a link) to the root once it is attached. */
    fun handleIntent(intent: Intent) {
        lifecycleScope.launch { waitForChildAttached<RootFlowNode>().handleIntent(intent) }
    }

    @Composable
    override fun View(modifier: Modifier) {
        val requiredUpdate by updater.requiredUpdate.collectAsState()
        // The root child exists once the node has taken its nav model in, which may follow the first composition.
        val hasChildren = children.collectAsState().value.isNotEmpty()
        val version = requiredUpdate
        if (version != null) {
            TeamChatRequiredUpdateScreen(version = version, onClick = updater::checkForUpdateNow, modifier = modifier)
        } else if (hasChildren) {
            PermanentChild(permanentNavModel = navModel as PermanentNavModel<RootNavTarget>, navTarget = RootNavTarget, decorator = { child -> child(modifier) })
        }
    }
}
