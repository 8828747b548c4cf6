/*
 * Reads the role from its Inputs when built, creates the presenter for that role through the
 * factory, and renders `ChangeRolesView` with the presenter's state, navigating up once
 * `saveState` becomes Success.
 */
package io.element.android.features.rolesandpermissions.impl.roles

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.NodeInputs
import io.element.android.libraries.architecture.inputs
import io.element.android.libraries.matrix.api.room.RoomMember

/** Picks the room's members who hold the role its [Inputs] give; once saved, goes back. */
class ChangeRolesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: ChangeRolesPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    data class Inputs(val role: RoomMember.Role) : NodeInputs

    /**
     * The role is read once at construction, so this presenter stays tied to that role for the
     * node's whole life.
     */
    private val presenter = presenterFactory.create(inputs<Inputs>().role)

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Keyed on `saveState`, the effect navigates up only on the change into Success, not on
        // each recomposition.
        LaunchedEffect(state.saveState) {
            if (state.saveState is AsyncAction.Success) navigateUp()
        }
        ChangeRolesView(state, modifier)
    }

    /** Metro's factory in the plain form: the presenter factory's provider. */
    class MetroFactory(@JvmField val presenterFactory: Provider<*>) {
        /**
         * Each call asks the provider for a presenter factory and casts it, so a value of another
         * type fails here with a ClassCastException.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>) =
            ChangeRolesNode(buildContext, plugins, presenterFactory() as ChangeRolesPresenter.Factory)
    }
}
