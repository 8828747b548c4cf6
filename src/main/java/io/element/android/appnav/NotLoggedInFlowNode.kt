/*
 * Holds the signed-out app as a back stack whose only target is the sign-in flow, built through
 * the login entry point. resolve gives the sign-in flow a callback that forwards its bug report
 * request to the Callback plugins the root passes in. The factory asks its providers for the image
 * loader holder and the cold start watcher each time it builds a node.
 */
package io.element.android.appnav

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import dev.zacsweers.metro.Provider
import io.element.android.features.login.impl.DefaultLoginEntryPoint
import io.element.android.features.login.impl.LoginFlowNode
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.matrix.ui.media.DefaultImageLoaderHolder
import io.element.android.services.analytics.noop.watchers.NoopAnalyticsColdStartWatcher
import kotlinx.parcelize.Parcelize

/**
 * The app while no account is signed in: the sign-in flow, opened through [loginEntryPoint], whose asks of the root
 * go to [Callback]. It holds the signed-out screens' image loader holder and the cold start watcher the graph gives it.
 */
class NotLoggedInFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val loginEntryPoint: DefaultLoginEntryPoint,
    val imageLoaderHolder: DefaultImageLoaderHolder,
    val analyticsColdStartWatcher: NoopAnalyticsColdStartWatcher,
) : BaseFlowNode<NotLoggedInFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.LoginFlow, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * The root supplies this among the node's plugins; if none is supplied, a bug report request
     * goes nowhere.
     */
    interface Callback : Plugin {
        fun navigateToBugReport()
    }

    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object LoginFlow : NavTarget
    }

    /**
     * LoginFlow is the only target, so every call builds the sign-in flow without checking which
     * target was asked for.
     */
    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        val callback = object : LoginFlowNode.Callback {
            // Every Callback among the plugins is called in list order, so two such plugins both
            // get the request.
            override fun navigateToBugReport() = plugins.filterIsInstance<Callback>().forEach { it.navigateToBugReport() }
        }
        return loginEntryPoint.createNode(this, buildContext, callback)
    }

    @Composable
    override fun View(modifier: Modifier) {
        // Draws the back stack, whose one element is the sign-in flow.
        BackstackView(modifier)
    }

    /** The sign-in flow's entry point holds nothing, so each node gets its own. */
    class MetroFactory(
        @JvmField val imageLoaderHolder: Provider<DefaultImageLoaderHolder>,
        @JvmField val analyticsColdStartWatcher: Provider<NoopAnalyticsColdStartWatcher>,
    ) {
        /**
         * Both providers are called once per node built, and each node gets a new login entry
         * point.
         */
        fun invoke(buildContext: BuildContext, plugins: List<Plugin>): NotLoggedInFlowNode =
            newInstance(buildContext, plugins, DefaultLoginEntryPoint(), imageLoaderHolder.invoke(), analyticsColdStartWatcher.invoke())

        companion object {
            // Wraps the two providers; the graph calls this to get the factory.
            fun create(imageLoaderHolder: Provider<DefaultImageLoaderHolder>, analyticsColdStartWatcher: Provider<NoopAnalyticsColdStartWatcher>) =
                MetroFactory(imageLoaderHolder, analyticsColdStartWatcher)

            // Builds the node straight from given values, without the providers; invoke goes
            // through here.
            fun newInstance(
                buildContext: BuildContext,
                plugins: List<Plugin>,
                loginEntryPoint: DefaultLoginEntryPoint,
                imageLoaderHolder: DefaultImageLoaderHolder,
                analyticsColdStartWatcher: NoopAnalyticsColdStartWatcher,
            ) = NotLoggedInFlowNode(buildContext, plugins, loginEntryPoint, imageLoaderHolder, analyticsColdStartWatcher)
        }
    }
}
