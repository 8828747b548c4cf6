/*
 * Shows the invite-people flow for one room inside a back scaffold and leaves the screen once
 * sending has finished. The presenter is made once, when the node is built, from the room. The
 * view reads its state on each composition, and the send button and the renderer both work on that
 * state. Leaving is driven by an effect that watches sendInvitesAction.
 */
package io.element.android.features.roomdetails.impl.invite

import androidx.compose.foundation.layout.Column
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
import io.element.android.features.invitepeople.api.InvitePeopleEvent
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.impl.room.JoinedRustRoom
import io.element.android.services.analytics.api.AnalyticsService

/**
 * Inviting people into the room: the invite-people presenter of [room], drawn by [invitePeopleRenderer], sends the
 * picked ones; the screen goes back once the sending ended, done or failed. The [analyticsService] is held as the
 * graph gives it.
 */
class RoomInviteMembersNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val invitePeopleRenderer: DefaultInvitePeopleRenderer,
    room: JoinedRustRoom,
    invitePeoplePresenterFactory: DefaultInvitePeoplePresenter.Factory,
) : Node(buildContext, plugins = plugins) {
    /**
     * The presenter is created in the constructor, so it lives as long as the node and is not
     * rebuilt on recomposition.
     */
    private val presenter = invitePeoplePresenterFactory.create(room)

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // The state is read fresh on each composition, and every control below uses this one
        // snapshot.
        val state = presenter.present()
        // The effect is keyed on sendInvitesAction, so it runs again only when that action
        // changes, not on every recomposition.
        LaunchedEffect(state.sendInvitesAction) {
            // Both Success and Failure end the screen. Any other action, such as one still
            // loading, leaves the user here.
            if (state.sendInvitesAction is AsyncAction.Success || state.sendInvitesAction is AsyncAction.Failure) navigateUp()
        }
        // The send action lives in the top bar. It is enabled only while state.canInvite is true,
        // and it sends SendInvites to the presenter.
        BackScaffold(
            title = stringResource(R.string.teamchat_room_invite_members_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
            actions = {
                TextButton(
                    text = stringResource(R.string.teamchat_room_invite_members_send),
                    enabled = state.canInvite,
                    onClick = { state.eventSink(InvitePeopleEvent.SendInvites) },
                )
            },
        ) { padding ->
            Column(Modifier.padding(padding).padding(horizontal = 16.dp)) {
                // The renderer draws the whole picker from the same state, under the scaffold's
                // padding plus 16 dp on each side.
                invitePeopleRenderer.Render(state)
            }
        }
    }

    /** Metro's factory in the form the room graph calls: analytics, the renderer, the room and the presenter's factory. */
    class MetroFactory(
        @JvmField val analyticsService: Provider<*>,
        @JvmField val invitePeopleRenderer: Provider<*>,
        @JvmField val room: Provider<*>,
        @JvmField val invitePeoplePresenterFactory: Provider<*>,
    ) {
        /**
         * Each provider is called and cast in the order of the constructor's parameters, and a
         * wrong type throws ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomInviteMembersNode = RoomInviteMembersNode(
            buildContext,
            plugins,
            analyticsService() as AnalyticsService,
            invitePeopleRenderer() as DefaultInvitePeopleRenderer,
            room() as JoinedRustRoom,
            invitePeoplePresenterFactory() as DefaultInvitePeoplePresenter.Factory,
        )
    }
}
