package io.element.android.features.securebackup.impl.enter

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.AsyncAction
import dev.zacsweers.metro.Provider

/** The screen where the recovery key is entered to unlock the key backup here; it leaves once the key is taken. */
class SecureBackupEnterRecoveryKeyNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SecureBackupEnterRecoveryKeyPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        LaunchedEffect(state.submitAction) {
            if (state.submitAction is AsyncAction.Success) navigateUp()
        }
        SecureBackupEnterRecoveryKeyView(state = state, onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): SecureBackupEnterRecoveryKeyNode = SecureBackupEnterRecoveryKeyNode(buildContext, plugins, presenter() as SecureBackupEnterRecoveryKeyPresenter)
    }
}
