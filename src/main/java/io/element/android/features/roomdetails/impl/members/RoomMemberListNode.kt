/*
 * Lists a room's members with a search field, optional member and banned tabs, and an invited
 * section, then draws the moderation UI over them. The presenter's state drives everything: the
 * search field edits state.searchQuery, the tabs send ChangeSelectedSection, and tapping a name
 * sends RoomMemberSelected, which the moderation renderer shows through moderationState. Tapping
 * an avatar leaves through callback, which passes the preview on to every Callback plugin.
 */
package io.element.android.features.roomdetails.impl.members

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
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
import io.element.android.features.preferences.impl.labs.LabsViewLambda3
import io.element.android.features.roommembermoderation.impl.DefaultRoomMemberModerationRenderer
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.components.BackScaffold
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.getBestName
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.model.getAvatarData
import io.element.android.services.analytics.api.AnalyticsService

/**
 * A room's member list: the search, the members (and the banned ones, in their own section while there are
 * some); a member picked shows what the own user may do about them, drawn by [roomMemberModerationRenderer], and a
 * member's avatar tapped goes to the [Callback]'s preview.
 * The [analyticsService] is held as the graph gives it (the build kept none of its calls).
 */
class RoomMemberListNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: Presenter<RoomMemberListState>,
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val roomMemberModerationRenderer: DefaultRoomMemberModerationRenderer,
) : Node(buildContext, plugins = plugins) {
    /** Where the list leads. */
    interface Callback : Plugin {
        /**
         * username and avatarUrl are passed on unchanged to every listening plugin.
         */
        fun navigateToAvatarPreview(username: String, avatarUrl: String)
    }

    /**
     * One object stands in for every Callback plugin, so callers call it once.
     */
    val callback: Callback = object : Callback {
        // The plugins are filtered once, when the object is built. With no Callback plugins,
        // navigateToAvatarPreview does nothing.
        private val callbacks = plugins.filterIsInstance<Callback>()

        // Each matching plugin is called in turn, in the order the plugins were given.
        override fun navigateToAvatarPreview(username: String, avatarUrl: String) = callbacks.forEach { it.navigateToAvatarPreview(username, avatarUrl) }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun View(modifier: Modifier) {
        // The state is read fresh on each composition, and the list and the moderation renderer
        // both use this snapshot.
        val state = presenter.present()
        BackScaffold(
            title = stringResource(R.string.teamchat_room_member_list_title),
            onBackClick = ::navigateUp,
            modifier = modifier,
        ) { padding ->
            LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
                // The search field is bound straight to state.searchQuery, so typing changes that
                // field state and no event is sent.
                item {
                    OutlinedTextField(
                        state = state.searchQuery,
                        placeholder = { Text(stringResource(R.string.teamchat_room_member_list_search)) },
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
                    )
                }
                // The tabs depend on banned members in roomMembers, not in filteredRoomMembers. A
                // search that hides every banned member therefore still shows the tabs.
                if (state.showBannedSection) {
                    item {
                        Row(Modifier.padding(horizontal = 8.dp)) {
                            TextButton(stringResource(R.string.teamchat_room_member_list_members), onClick = {
                                state.eventSink(RoomMemberListEvent.ChangeSelectedSection(SelectedSection.MEMBERS))
                            })
                            TextButton(stringResource(R.string.teamchat_room_member_list_banned), onClick = {
                                state.eventSink(RoomMemberListEvent.ChangeSelectedSection(SelectedSection.BANNED))
                            })
                        }
                    }
                }
                // Until the filtered members have data, or when loading failed, nothing appears
                // below the search field and tabs.
                val members = state.filteredRoomMembers.dataOrNull()
                if (members != null) {
                    // The section decides which lists are drawn: MEMBERS shows joined and then
                    // invited, and BANNED shows only the banned list.
                    when (state.selectedSection) {
                        SelectedSection.MEMBERS -> {
                            members(members.joined, state)
                            // The invited title and list appear only when someone is invited. An
                            // empty invited list adds no heading.
                            if (members.invited.isNotEmpty()) {
                                item { SectionTitle(stringResource(R.string.teamchat_room_member_list_invited)) }
                                members(members.invited, state)
                            }
                        }
                        // The banned list has no section title, because the tab already names it.
                        SelectedSection.BANNED -> members(members.banned, state)
                    }
                }
            }
        }
        // The renderer is drawn after the scaffold and outside it, so its UI is not part of the
        // list's padding or scrolling.
        roomMemberModerationRenderer.Render(state.moderationState)
    }

    /**
     * Adds one row per member to the list and gives the avatar and the name separate taps.
     */
    private fun LazyListScope.members(members: List<RoomMember>, state: RoomMemberListState) {
        // Keys are user ids, and LazyColumn rejects duplicate keys, so a user id must not appear
        // in both joined and invited.
        items(members, key = { it.userId.value }) { member ->
            Row(Modifier.padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                // A tap on the avatar previews it (LabsViewLambda3 case 22).
                val user = MatrixUser(member.userId, member.displayName, member.avatarUrl)
                // A new LabsViewLambda3 is built on each avatar tap and called with the member as
                // a MatrixUser. This is apart from the name's tap, which selects the member for
                // moderation.
                Avatar(user.getAvatarData(AvatarSize.UserListItem), AvatarType.User, Modifier.clickable { LabsViewLambda3(22, this@RoomMemberListNode)(user) }, member.getBestName())
                Text(
                    member.getBestName(),
                    modifier = Modifier.fillMaxWidth()
                        .clickable { state.eventSink(RoomMemberListEvent.RoomMemberSelected(member)) }
                        .padding(horizontal = 16.dp, vertical = 14.dp),
                )
            }
        }
    }

    /**
     * Secondary-coloured text with the same horizontal inset as the member rows.
     */
    @Composable
    private fun SectionTitle(text: String) {
        Text(text, color = ElementTheme.colors.textSecondary, modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    }

    /** Metro's factory in the form the graph's node factory reads: one provider for each graph-given argument. */
    class MetroFactory(
        @JvmField val presenter: Provider<*>,
        @JvmField val analyticsService: Provider<*>,
        @JvmField val roomMemberModerationRenderer: Provider<*>,
    ) {
        /**
         * The presenter's type argument can't be checked at runtime, so a presenter of another
         * state type would fail only when its state is read.
         */
        @Suppress("UNCHECKED_CAST")
        fun create(buildContext: BuildContext, plugins: List<Plugin>): RoomMemberListNode = RoomMemberListNode(
            buildContext,
            plugins,
            presenter() as Presenter<RoomMemberListState>,
            analyticsService() as AnalyticsService,
            roomMemberModerationRenderer() as DefaultRoomMemberModerationRenderer,
        )
    }
}
