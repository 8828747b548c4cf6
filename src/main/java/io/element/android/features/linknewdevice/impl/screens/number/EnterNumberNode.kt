package io.element.android.features.linknewdevice.impl.screens.number

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.callback

/** Asks for the number the new phone shows; once sent, the phone was let in or declined. */
class EnterNumberNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: EnterNumberPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onBack()

        /** The number was sent: [linked] tells whether the new phone is signed in (false: the number was wrong). */
        fun onNumberSent(linked: Boolean)
    }

    private val presenter = presenterFactory.create()

    @Composable
    override fun View(modifier: Modifier) {
        val callback = callback<Callback>()
        val state = presenter.present()
        val sending = state.sendingCode
        LaunchedEffect(sending) {
            if (sending is AsyncAction.Success) callback.onNumberSent(sending.data)
        }
        EnterNumberView(state = state, onBackClick = callback::onBack, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): EnterNumberNode =
            EnterNumberNode(buildContext, plugins, presenterFactory() as EnterNumberPresenter.Factory)
    }
}
