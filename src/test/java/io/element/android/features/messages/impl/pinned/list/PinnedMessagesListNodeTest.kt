/*
 * Checks that PinnedMessagesListNode lists only a room's pinned messages, and that unpinning one
 * from its action list empties both the screen and the room's pinned ids. The node and its
 * presenters are wired by hand instead of through the app graph, with Metro factories given ready
 * instances through InstanceFactory. The event, virtual and grouping factories feed
 * TimelineItemsFactory, which the list presenter uses together with a pinned-events timeline
 * provider. One content restriction instance is shared by the action list and the node.
 */
package io.element.android.features.messages.impl.pinned.list

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.actionlist.DefaultActionListPresenter
import io.element.android.features.messages.impl.crypto.sendfailure.VerifiedUserSendFailureFactory
import io.element.android.features.messages.impl.pinned.DefaultPinnedEventsTimelineProvider
import io.element.android.features.messages.impl.teamRoom
import io.element.android.features.messages.impl.timeline.di.TimelineItemPresenterFactories
import io.element.android.features.messages.impl.timeline.factories.TimelineItemsFactory
import io.element.android.features.messages.impl.timeline.factories.event.TimelineItemEventFactory
import io.element.android.features.messages.impl.timeline.factories.virtual.TimelineItemVirtualFactory
import io.element.android.features.messages.impl.timeline.groups.TimelineItemGrouper
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.dateformatter.impl.DefaultDateFormatter
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.emoji.impl.picker.DefaultEmojiPickerRenderer
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkParser
import io.element.android.libraries.mediaviewer.impl.datasource.VirtualItemFactory
import io.element.android.libraries.teamchat.DefaultTeamChatContentRestriction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PinnedMessagesListNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the room's pinned messages are listed, and one unpinned from its actions leaves the list`() {
        val team = runBlocking { teamRoom(context) }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        runBlocking {
            room.liveTimeline.sendMessage("Meeting at 3", null, emptyList()).getOrThrow()
            room.liveTimeline.sendMessage("Not pinned", null, emptyList()).getOrThrow()
            // Waits up to 5 seconds for at least two event items in the live timeline. It then
            // takes the first one whose content text contains "Meeting at 3".
            val first = withTimeout(5_000) { room.liveTimeline.timelineItems.first { items -> items.count { it is MatrixTimelineItem.Event } >= 2 } }
                .filterIsInstance<MatrixTimelineItem.Event>().first { it.event.content.toString().contains("Meeting at 3") }
            // Only Meeting at 3 is pinned, so Not pinned must stay out of the list, as checked
            // below.
            room.pinEvent(first.event.eventId!!).getOrThrow()
        }
        // One dispatchers instance is shared by the items factory and the pinned-events timeline
        // provider.
        val dispatchers = CoroutineDispatchers()
        val eventItems = TimelineItemEventFactory.Creator.Impl(TimelineItemEventFactory.MetroFactory())
        val items = TimelineItemsFactory.Creator.Impl(
            TimelineItemsFactory.MetroFactory(InstanceFactory(eventItems), InstanceFactory(dispatchers), InstanceFactory(TimelineItemVirtualFactory(VirtualItemFactory(DefaultDateFormatter()))), TimelineItemGrouper.MetroFactory.INSTANCE),
        )
        // The presenter factory gets the room, a provider fed by the sync service of the room's
        // client, and the items factory.
        val presenterFactory = PinnedMessagesListPresenter.Factory.Impl(
            PinnedMessagesListPresenter.MetroFactory(
                InstanceFactory(room), InstanceFactory(DefaultPinnedEventsTimelineProvider(room, room.baseRoom.client.syncService, dispatchers)), InstanceFactory(items),
            ),
        )
        val restriction = DefaultTeamChatContentRestriction(context, team.accounts.store)
        // Each request for an action list presenter builds a new DefaultActionListPresenter over
        // the base room.
        val actionList = DefaultActionListPresenter.Factory {
            DefaultActionListPresenter(room.baseRoom, VerifiedUserSendFailureFactory(room.baseRoom), DefaultDateFormatter(), restriction)
        }
        // Built as a root node with no plugins and an empty map of item presenter factories.
        val node = PinnedMessagesListNode(
            BuildContext.root(null), emptyList(), presenterFactory, actionList, TimelineItemPresenterFactories(emptyMap()),
            DefaultPermalinkParser(), DefaultEmojiPickerRenderer(), room, restriction,
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Meeting at 3")).fetchSemanticsNodes().isNotEmpty() }
        // The title carries the count of pinned messages, here one.
        rule.onNodeWithText("Pinned messages (1)").assertExists()
        rule.onNodeWithText("Not pinned").assertDoesNotExist()
        // Clicking the pinned message opens its actions, among them Unpin.
        rule.onNodeWithText("Meeting at 3").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Unpin")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Unpin").performClick()

        // Once the message is unpinned, the list shows its empty state and the room reports no
        // pinned event ids.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("No message is pinned in this chat")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(emptyList<Any>(), room.pinnedEventIds())
    }
}
