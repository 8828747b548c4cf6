/*
 * Draws the room details screen from one RoomDetailsState: a header item, one text row per hero,
 * then a single item that holds every action row. Rows act in three ways: switches send their
 * RoomDetailsEvent straight to state.eventSink, some rows hand the state and a number to
 * RoomDetailsEventAction, and navigation rows pass a RoomDetailsNode.Callback member to onOpen,
 * which the caller runs against its callbacks. The view itself keeps only one piece of state,
 * whether the message timer dialog is showing. HeroAvatar stands apart as a round frame for an
 * avatar's content.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.messagecomposer.TeamChatMessageTimerDialog
import io.element.android.features.space.impl.root.SpaceViewLambda5
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.room.RoomNotificationMode
import io.element.android.libraries.matrix.api.room.getBestName

/**
 * The room details: the room's (or, in a DM, the other person's) name, its alias, topic and member count (a tap opens
 * the member list), the members, and the rows that make the room a favourite, mark it read or unread, mute or unmute it,
 * set its message timer (how long its new messages stay), restrict saving its files, make it verified-only, open its pinned
 * messages, notification settings, wallpaper, polls, media, (in a DM) the other person's profile and safety number, invites, settings and
 * roles (each through the node's [RoomDetailsNode.Callback], by [onOpen]), report it and delete or leave it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RoomDetailsView(
    state: RoomDetailsState,
    onBackClick: () -> Unit,
    onOpen: (RoomDetailsNode.Callback.() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The top bar has an empty title and only a back button, because the name is drawn in the
    // list's first item.
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = {}, navigationIcon = { BackButton(onClick = onBackClick) }) },
    ) { padding ->
        LazyColumn(Modifier.padding(padding).fillMaxWidth()) {
            // The header is one lazy item, so name, alias, topic and member count scroll together
            // as a block.
            item {
                Column(Modifier.fillMaxWidth().padding(16.dp)) {
                    // In a DM the heading is the other member's best name. In a room a null
                    // roomName falls back to the raw roomId, so a nameless room still gets a
                    // heading.
                    val name = when (val type = state.roomType) {
                        is RoomDetailsType.Dm -> type.otherMember.getBestName()
                        RoomDetailsType.Room -> state.roomName ?: state.roomId
                    }
                    Text(name, style = ElementTheme.typography.fontHeadingMdBold)
                    // The alias line and the topic line below are left out entirely when there is
                    // no value, so CanAddTopic and Hidden both draw nothing here.
                    state.roomAlias?.let { Text(it, color = ElementTheme.colors.textSecondary) }
                    (state.roomTopic as? RoomTopicState.ExistingTopic)?.let { Text(it.topic, modifier = Modifier.padding(top = 8.dp)) }
                    // memberCount is a Long, and it is narrowed to Int for both the plural
                    // quantity and the format argument. A count of 1 picks the singular form and a
                    // count of 12 the plural form. A tap passes openRoomMemberList to onOpen.
                    Text(
                        pluralStringResource(R.plurals.teamchat_room_details_members, state.memberCount.toInt(), state.memberCount.toInt()),
                        style = ElementTheme.typography.fontBodyMdMedium,
                        modifier = Modifier.padding(top = 12.dp).clickable { onOpen(RoomDetailsNode.Callback::openRoomMemberList) },
                    )
                }
            }
            // Heroes are keyed by user id, and LazyColumn rejects duplicate keys, so each user id
            // may appear only once in heroes.
            items(state.heroes, key = { it.userId.value }) { member ->
                Text(member.getBestName(), modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp))
            }
            // All of the action rows below share this one lazy item, so they are composed together
            // rather than one at a time as they scroll into view.
            item {
                // The first commit's favourite, content restriction and verified-only rows (AttributionLambda10 case 4) each send their event.
                TeamChatGroupedRow(stringResource(R.string.teamchat_swipe_favourite), trailing = TeamChatRowTrailing.Switch(state.isFavorite) { state.eventSink(RoomDetailsEvent.SetFavorite(it)) })
                // The label follows hasNewContent: true shows "mark read" and false shows "mark
                // unread". RoomDetailsEventAction gets 1 in both cases.
                ActionRow(stringResource(if (state.hasNewContent) R.string.teamchat_room_details_mark_read else R.string.teamchat_room_details_mark_unread), RoomDetailsEventAction(state, 1))
                // The label and the number are chosen by the same test. MUTE gives the unmute
                // label and 2, while any other mode, including null (the account default), gives
                // the mute label and 3.
                ActionRow(
                    stringResource(if (state.roomNotificationMode == RoomNotificationMode.MUTE) R.string.teamchat_room_details_unmute else R.string.teamchat_room_details_mute),
                    RoomDetailsEventAction(state, if (state.roomNotificationMode == RoomNotificationMode.MUTE) 2 else 3),
                )
                // The first commit's disappearing messages row opens the message timer; a choice sets the room's (SpaceViewLambda5 case 11).
                val timerShown = remember { mutableStateOf(false) }
                // timerShown is remembered inside this item, so the dialog's visibility lives only
                // as long as the item stays composed. A tap only opens the dialog.
                ActionRow(stringResource(R.string.teamchat_message_timer_title)) { timerShown.value = true }
                // The dialog is composed only while timerShown is true. It receives the current
                // lifetime, and on dismiss it clears timerShown itself. The picker callback is
                // cast from SpaceViewLambda5, which is given both the state and the flag.
                @Suppress("UNCHECKED_CAST")
                if (timerShown.value) TeamChatMessageTimerDialog(state.disappearingMessagesLifetime, SpaceViewLambda5(11, state, timerShown) as (Long?) -> Unit) { timerShown.value = false }
                // The switch's value is read from state.contentRestriction, and a flip only sends
                // SetContentRestricted with the new value. What the switch shows therefore follows
                // the next state the presenter emits.
                TeamChatGroupedRow(stringResource(R.string.teamchat_viewer_saving_restricted_title), trailing = TeamChatRowTrailing.Switch(state.contentRestriction) { state.eventSink(RoomDetailsEvent.SetContentRestricted(it)) })
                // This works the same way as the content restriction switch, but reads
                // verifiedOnly and sends SetVerifiedOnly.
                TeamChatGroupedRow(stringResource(R.string.teamchat_room_details_verified_only), trailing = TeamChatRowTrailing.Switch(state.verifiedOnly) { state.eventSink(RoomDetailsEvent.SetVerifiedOnly(it)) })
                // pinnedMessagesCount is passed as the string's format argument, so a count of 0
                // still shows the row.
                ActionRow(stringResource(R.string.teamchat_messages_pinned_list_title, state.pinnedMessagesCount)) { onOpen(RoomDetailsNode.Callback::openPinnedMessagesList) }
                // isRoom and dm split the two room types: dm is the other member's user id in a DM
                // and null in a room. Several rows below are chosen from these two values.
                val isRoom = state.roomType == RoomDetailsType.Room
                val dm = (state.roomType as? RoomDetailsType.Dm)?.otherMember?.userId
                // Knock requests are offered only in rooms, never in a DM, with the count as the
                // format argument.
                if (isRoom) ActionRow(stringResource(R.string.teamchat_knock_requests_row, state.knockRequestsCount)) { onOpen(RoomDetailsNode.Callback::openKnockRequests) }
                // Each entry that should not show becomes null through let or takeIf, and
                // listOfNotNull drops it while keeping the order of the rest. The explicit type
                // lets member references and anonymous extension functions share one type.
                // Example: an encrypted DM where canInvite is false gives notification settings,
                // wallpaper, polls, media, profile, safety number and report, which is seven rows.
                listOfNotNull<Pair<Int, RoomDetailsNode.Callback.() -> Unit>>(
                    R.string.teamchat_room_notification_settings_title to RoomDetailsNode.Callback::openNotificationSettings,
                    R.string.teamchat_chat_wallpaper_title to RoomDetailsNode.Callback::openChatWallpaper,
                    R.string.screen_polls_history_title to RoomDetailsNode.Callback::openPollHistory,
                    R.string.teamchat_gallery_title to RoomDetailsNode.Callback::openMediaGallery,
                    dm?.let { R.string.teamchat_room_details_profile to fun RoomDetailsNode.Callback.() = openRoomMemberDetails(it) },
                    dm?.takeIf { state.isEncrypted }?.let { R.string.teamchat_safety_number_row to fun RoomDetailsNode.Callback.() = openSafetyNumber(it) },
                    (R.string.teamchat_room_invite_members_title to RoomDetailsNode.Callback::openInviteMembers).takeIf { state.canInvite },
                    (R.string.teamchat_room_details_edit to RoomDetailsNode.Callback::openEditDetails).takeIf { isRoom },
                    (R.string.teamchat_security_privacy_title to RoomDetailsNode.Callback::openSecurityAndPrivacy).takeIf { isRoom && state.canShowSecurityAndPrivacy },
                    (R.string.teamchat_room_details_roles_and_permissions to RoomDetailsNode.Callback::openRolesAndPermissions).takeIf { isRoom },
                    R.string.action_report_room to RoomDetailsNode.Callback::openReportRoom,
                ).forEach { (title, open) -> ActionRow(stringResource(title)) { onOpen(open) } }
                // The delete row always comes last and passes 0 to RoomDetailsEventAction.
                ActionRow(stringResource(R.string.teamchat_delete_chat), RoomDetailsEventAction(state, 0))
            }
        }
    }
}

/**
 * clickable comes before padding, so taps on the padded area also trigger onClick.
 */
@Composable
private fun ActionRow(text: String, onClick: () -> Unit) {
    Text(text, modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp))
}

/** The large round avatar at the head of the details: [content] (the picture or initials) on [background]. */
@Composable
@JvmName("HeroAvatar")
fun HeroAvatar(background: Color, content: @Composable () -> Unit) {
    // clip comes before background, so the background is painted inside the circle. The content is
    // centred in a 96 dp square.
    Box(Modifier.size(96.dp).clip(CircleShape).background(background), contentAlignment = Alignment.Center) { content() }
}
