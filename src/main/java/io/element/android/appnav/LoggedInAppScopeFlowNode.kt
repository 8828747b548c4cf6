package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import coil3.SingletonImageLoader
import com.bumble.appyx.core.composable.PermanentChild
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.navigation.model.permanent.PermanentNavModel
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.ParentNode
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.appnav.intent.ResolvedIntent
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.di.DependencyInjectionGraphOwner
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.x.di.DefaultSessionGraphFactory
import kotlinx.parcelize.Parcelize

/**
 * The signed-in app of one session: it holds the session's graph, from which the signed-in flow and
 * its screens are created. The root restores the session and hands its client in. Its one child
 * is the signed-in flow (LoggedInFlowNode).
 */
class LoggedInAppScopeFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    sessionGraphFactory: DefaultSessionGraphFactory,
    private val imageLoaderHolder: DefaultImageLoaderHolder,
) : ParentNode<LoggedInAppScopeFlowNode.NavTarget>(
    navModel = PermanentNavModel(setOf(NavTarget), buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
), DependencyInjectionGraphOwner {
    @Parcelize
    data object NavTarget : Parcelable

    private val matrixClient = inputs<RootFlowNode.LoggedInInputs>().matrixClient

    override val graph: Any = sessionGraphFactory.create(matrixClient)

    init {
        // The session's screens draw its images (its media files too) through coil's singleton loader.
        SingletonImageLoader.setUnsafe(imageLoaderHolder.get(matrixClient))
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = createNode<LoggedInFlowNode>(buildContext)

    /** Hands what an intent asks for to the signed-in flow once it is attached. */
    suspend fun handleIntent(resolved: ResolvedIntent) = waitForChildAttached<LoggedInFlowNode>().handleIntent(resolved)

    @Composable
    override fun View(modifier: Modifier) {
        PermanentChild(permanentNavModel = navModel as PermanentNavModel<NavTarget>, navTarget = NavTarget) { child -> child(modifier) }
    }

    class MetroFactory(
        @JvmField val sessionGraphFactory: Provider<DefaultSessionGraphFactory>,
        @JvmField val imageLoaderHolder: Provider<DefaultImageLoaderHolder>,
    ) {
        fun get(buildContext: BuildContext, plugins: List<Plugin>): LoggedInAppScopeFlowNode =
            newInstance(buildContext, plugins, sessionGraphFactory(), imageLoaderHolder())

        companion object {
            fun create(sessionGraphFactory: Provider<DefaultSessionGraphFactory>, imageLoaderHolder: Provider<DefaultImageLoaderHolder>) =
                MetroFactory(sessionGraphFactory, imageLoaderHolder)

            fun newInstance(
                buildContext: BuildContext,
                plugins: List<Plugin>,
                sessionGraphFactory: DefaultSessionGraphFactory,
                imageLoaderHolder: DefaultImageLoaderHolder,
            ) = LoggedInAppScopeFlowNode(buildContext, plugins, sessionGraphFactory, imageLoaderHolder)
        }
    }
}
