/*
 * Hosts the recovery key setup screen as an Appyx node. It reads from its plugins whether this is
 * a key change, keeps one presenter for its composition and passes the presenter's state to
 * SecureBackupSetupView. The view's done goes to the parent's Callback, and back goes to
 * navigateUp.
 */
package io.element.android.features.securebackup.impl.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.callback
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import dev.zacsweers.metro.Provider

/** Making the recovery key (or a new one, as its [Inputs] say); [Callback.onDone] once the user has seen the key. */
class SecureBackupSetupNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenterFactory: SecureBackupSetupPresenter.Factory,
    private val snackbarDispatcher: SnackbarDispatcher,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun onDone()
    }

    data class Inputs(val isChangeRecoveryKeyUserStory: Boolean) : NodeInputs

    /**
     * With no Inputs plugin the node runs as a first setup (false). With several, the first one
     * found wins.
     */
    private val isChangeRecoveryKeyUserStory = plugins.filterIsInstance<Inputs>().firstOrNull()?.isChangeRecoveryKeyUserStory ?: false

    @Composable
    override fun View(modifier: Modifier) {
        // remember keeps one presenter, and with it one state machine, across recompositions. A
        // new presenter would start its machine over at Initial and lose a key already made.
        val state = remember { presenterFactory.create(isChangeRecoveryKeyUserStory) }.present()
        SecureBackupSetupView(state = state, onDone = { callback<Callback>().onDone() }, onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
        @JvmField val snackbarDispatcher: Provider<*>,
    ) {
        /**
         * Each provider is called once per node, and its value is cast. A value of another type
         * throws ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecureBackupSetupNode = SecureBackupSetupNode(buildContext, plugins, presenterFactory() as SecureBackupSetupPresenter.Factory, snackbarDispatcher() as SnackbarDispatcher)
    }
}
