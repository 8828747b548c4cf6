/*
 * Shows the room address editor as a node that draws its own scaffold. The presenter's state fills
 * the address field and enables Save, and edits and Save go back to it as events. The node leaves
 * the screen itself once saving succeeds. A failed save adds an error line below the field, and
 * the field stays editable.
 */
package io.element.android.features.securityandprivacy.impl.editroomaddress

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.ui.room.address.RoomAddressField

/** The screen that edits a room's address ([EditRoomAddressPresenter]); once saved, goes back, or tells it failed. */
class EditRoomAddressNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: EditRoomAddressPresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    /**
     * The presenter is created with the node, so it lives as long as the node, not as long as one
     * composition.
     */
    private val presenter = presenterFactory.create()

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // present() is called on each composition of the view, and the state below is read from
        // its result.
        val state = presenter.present()
        // Keyed on saveAction, so navigateUp runs once when the action becomes Success, not on
        // every recomposition.
        LaunchedEffect(state.saveAction) {
            if (state.saveAction is AsyncAction.Success) navigateUp()
        }
        BackScaffold(
            title = stringResource(R.string.teamchat_room_address_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
            actions = {
                TextButton(
                    text = stringResource(R.string.action_save),
                    enabled = state.canSave,
                    onClick = { state.eventSink(EditRoomAddressEvent.Save) },
                )
            },
        ) { padding ->
            Column(Modifier.padding(padding).fillMaxWidth().padding(16.dp)) {
                // The field shows state.roomAddress. Typed text appears only after the presenter
                // has taken the UpdateRoomAddress event into its state.
                RoomAddressField(
                    address = state.roomAddress,
                    homeserverName = state.homeserverName,
                    addressValidity = state.roomAddressValidity,
                    onAddressChange = { state.eventSink(EditRoomAddressEvent.UpdateRoomAddress(it)) },
                    label = stringResource(R.string.teamchat_room_address_title),
                    supportingText = null,
                    modifier = Modifier.fillMaxWidth(),
                )
                // Only Failure adds the error text. Uninitialized, Loading and Success show
                // nothing extra.
                if (state.saveAction is AsyncAction.Failure) {
                    Text(stringResource(R.string.teamchat_room_address_save_failed), color = ElementTheme.colors.textCriticalPrimary, modifier = Modifier.padding(top = 12.dp))
                }
            }
        }
    }

    /** Metro's factory in the form the share node factory's case reads: the presenter factory's provider. */
    class MetroFactory(
        @JvmField val presenterFactory: Provider<*>,
    ) {
        /**
         * The provider's value is cast. A value other than the presenter factory throws
         * ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): EditRoomAddressNode =
            EditRoomAddressNode(buildContext, plugins, presenterFactory() as EditRoomAddressPresenter.Factory)
    }
}
