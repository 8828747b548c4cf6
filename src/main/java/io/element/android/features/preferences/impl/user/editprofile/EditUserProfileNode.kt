/*
 * Shows the edit profile screen for the user passed in its inputs and leaves it once a save
 * succeeds. The presenter is made once, when the node is built, from the presenter factory and
 * that user; the view then renders the presenter's state and sends the back action to navigateUp.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.user.MatrixUser
import dev.zacsweers.metro.Provider

/** The settings' edit profile screen for the user it is handed; it leaves once the profile is saved. */
class EditUserProfileNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenterFactory: EditUserProfilePresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val matrixUser: MatrixUser) : NodeInputs

    /**
     * Built at construction, so the node's Inputs must already carry the user; recomposition
     * reuses this same presenter.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().matrixUser)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Keyed on the save action, so the effect runs again on every change of it; Loading and
        // Failure keep the screen, and only Success navigates up.
        LaunchedEffect(state.saveAction) {
            if (state.saveAction is AsyncAction.Success) navigateUp()
        }
        EditUserProfileView(state = state, onBackClick = ::navigateUp, modifier = modifier)
    }

    /** Metro's factory in the form the graph calls: the presenter's factory. */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>) {
        /**
         * The provider's value is cast to the presenter factory; any other type fails here with a
         * cast error.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): EditUserProfileNode =
            EditUserProfileNode(buildContext, plugins, presenterFactory() as EditUserProfilePresenter.Factory)
    }
}
