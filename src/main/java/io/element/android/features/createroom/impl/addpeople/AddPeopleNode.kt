/*
 * The invitee-picking screen. Its state comes from the invite-people presenter, created with null
 * because no room exists yet. The invite-people renderer draws that state in a weighted area above
 * a Next button. Next hands the presenter's current selection to each Callback plugin. Two
 * standalone composables live here too. One is a search field that sends every edit to a
 * UserListState's sink. The other is a user row that shows a check when picked. The Metro factory
 * resolves the presenter factory and renderer from untyped providers and casts them.
 */
package io.element.android.features.createroom.impl.addpeople

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.invitepeople.impl.DefaultInvitePeoplePresenter
import io.element.android.features.invitepeople.impl.DefaultInvitePeopleRenderer
import io.element.android.features.startchat.impl.userlist.UpdateSearchQuery
import io.element.android.features.startchat.impl.userlist.UserListState
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.user.MatrixUser

/**
 * The first step of a new room: the people to invite, suggested or found by name or user id through the invite-people
 * presenter (with no room yet) and drawn by its renderer; [Callback] goes on with them.
 */
class AddPeopleNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    invitePeoplePresenterFactory: DefaultInvitePeoplePresenter.Factory,
    private val invitePeopleRenderer: DefaultInvitePeopleRenderer,
) : Node(buildContext = buildContext, plugins = plugins) {
    /**
     * Found among the node's plugins; CreateRoomFlowNode supplies one that moves the list into its
     * store.
     */
    interface Callback : Plugin {
        fun onContinue(invitees: List<MatrixUser>)
    }

    /**
     * One presenter per node instance, created when the node is built rather than on each
     * composition.
     */
    private val presenter = invitePeoplePresenterFactory.create(null)

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // Read on every recomposition, so the state reflects the latest query and selection.
        val state = presenter.present()
        Scaffold(
            modifier = modifier,
            topBar = { TopAppBar(title = { Text(stringResource(R.string.teamchat_create_room_add_people)) }) },
        ) { padding ->
            Column(modifier = Modifier.padding(padding).padding(horizontal = 16.dp)) {
                // The weight lets the rendered list take the height left after the button, so Next
                // stays on screen however long the list is.
                invitePeopleRenderer.Render(state, Modifier.weight(1f))
                // The click uses the state from the latest composition. Its selectedUsers is the
                // list handed on, and Next has no enabled condition, so an empty list is passed on
                // too.
                Button(
                    text = stringResource(R.string.teamchat_create_room_next),
                    onClick = { plugins.filterIsInstance<Callback>().forEach { it.onContinue(state.selectedUsers) } },
                    modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                )
            }
        }
    }

    /**
     * Holds providers only; the presenter factory and renderer are resolved when a node is
     * created.
     */
    class MetroFactory(
        @JvmField val invitePeoplePresenterFactory: Provider<*>,
        @JvmField val invitePeopleRenderer: Provider<*>,
    ) {
        /**
         * Each call resolves and casts both values; a provider yielding another type fails with a
         * ClassCastException here.
         */
        fun create(buildContext: BuildContext, plugins: List<Plugin>): AddPeopleNode = AddPeopleNode(
            buildContext,
            plugins,
            invitePeoplePresenterFactory() as DefaultInvitePeoplePresenter.Factory,
            invitePeopleRenderer() as DefaultInvitePeopleRenderer,
        )
    }
}

/** The search for people by name or user id. */
@Composable
internal fun PeopleSearchField(state: UserListState) {
    // The text comes only from state.searchQuery. Each keystroke goes through UpdateSearchQuery,
    // so the field shows whatever the state holds next.
    TextField(
        value = state.searchQuery,
        onValueChange = { state.eventSink(UpdateSearchQuery(it)) },
        modifier = Modifier.fillMaxWidth(),
        placeholder = stringResource(R.string.teamchat_create_room_search_people),
        singleLine = true,
    )
}

/** A person: their name and user id, checked when picked; a tap adds or removes them. */
@Composable
internal fun UserRow(user: MatrixUser, selected: Boolean, onClick: () -> Unit) {
    // The whole row is the tap target. The check is the only sign of selection, and the caller
    // decides what a tap does.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The weight pushes the check icon to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            // Without a display name the user id is the title, so it appears on both lines.
            Text(text = user.displayName ?: user.userId.value, style = ElementTheme.typography.fontBodyLgMedium)
            Text(text = user.userId.value, color = ElementTheme.colors.textSecondary)
        }
        if (selected) {
            // The description lets screen readers announce that the person is picked.
            Icon(imageVector = CompoundIcons.Check(), contentDescription = stringResource(R.string.teamchat_create_room_picked))
        }
    }
}
