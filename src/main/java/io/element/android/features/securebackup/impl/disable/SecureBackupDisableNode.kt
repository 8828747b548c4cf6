/*
 * Hosts the turn-off-backup screen in the navigation tree. Each composition asks the presenter for
 * the current state and draws it, and both a finished turn-off and the back button close the node
 * with navigateUp.
 */
package io.element.android.features.securebackup.impl.disable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/** The screen that turns the chat backup off; once it is off, the screen closes. */
class SecureBackupDisableNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SecureBackupDisablePresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        SecureBackupDisableView(
            state = presenter.present(),
            onSuccess = ::navigateUp,
            onBackClick = ::navigateUp,
            modifier = modifier,
        )
    }

    /**
     * The provider's value is cast, so it must be a SecureBackupDisablePresenter.
     */
    class MetroFactory(@JvmField val presenter: Provider<*>) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecureBackupDisableNode =
            SecureBackupDisableNode(buildContext, plugins, presenter.invoke() as SecureBackupDisablePresenter)
    }
}
