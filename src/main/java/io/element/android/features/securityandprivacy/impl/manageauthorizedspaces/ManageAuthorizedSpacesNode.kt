package io.element.android.features.securityandprivacy.impl.manageauthorizedspaces

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider

/**
 * Picking the spaces whose members may join the room ([ManageAuthorizedSpacesPresenter]); once done or cancelled, the
 * security screen that opened it applies the pick and takes it off the flow's back stack.
 */
class ManageAuthorizedSpacesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: ManageAuthorizedSpacesPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        ManageAuthorizedSpacesView(state, modifier)
    }

    /** Metro's factory in the form the share node factory's case reads: the presenter's provider. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
    ) {
        fun create(buildContext: BuildContext, plugins: List<Plugin>): ManageAuthorizedSpacesNode =
            ManageAuthorizedSpacesNode(buildContext, plugins, presenter() as ManageAuthorizedSpacesPresenter)
    }
}
