package io.element.android.features.securebackup.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.callback
import dev.zacsweers.metro.Provider

/** The encryption screen of the secure backup flow; its key rows open the flow's screens through [Callback]. */
class SecureBackupRootNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SecureBackupRootPresenter,
) : Node(buildContext, plugins = plugins) {
    interface Callback : Plugin {
        fun navigateToSetup()
        fun navigateToChange()
        fun navigateToEnterRecoveryKey()
        fun navigateToDisable()
    }

    @Composable
    override fun View(modifier: Modifier) {
        val callback = callback<Callback>()
        SecureBackupRootView(
            state = presenter.present(),
            onBackClick = ::navigateUp,
            onChangeRecoveryKey = callback::navigateToChange,
            onSetUpRecoveryKey = callback::navigateToSetup,
            onEnterRecoveryKey = callback::navigateToEnterRecoveryKey,
            // No row of this view resets the identity; keys are not exported to a file in this build, so
            // without key storage the rows open nothing.
            onResetKey = {},
            onExportKeys = {},
            modifier = modifier,
            onDisableClick = callback::navigateToDisable,
        )
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecureBackupRootNode = SecureBackupRootNode(buildContext, plugins, presenter() as SecureBackupRootPresenter)
    }
}
