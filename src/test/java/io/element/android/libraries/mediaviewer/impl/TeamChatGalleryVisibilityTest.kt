/*
 * Checks that TeamChatGalleryVisibility filters a room's live timeline by the hidden-message
 * store. Both of Alice's messages pass at first. After one is hidden for this session and room,
 * reading the same filtered flow again leaves it out. The disappearing-messages and deleted-chats
 * stores are real instances built for this test.
 */
package io.element.android.libraries.mediaviewer.impl

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import io.element.android.libraries.matrix.api.timeline.item.event.MessageContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.mediaviewer.impl.datasource.TeamChatGalleryVisibility
import io.element.android.libraries.teamchat.DefaultTeamChatDeletedChats
import io.element.android.libraries.teamchat.DefaultTeamChatDisappearingMessages
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenMessages
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatGalleryVisibilityTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the gallery drops a message once it is hidden in this room`() = runBlocking<Unit> {
        // A fresh set of accounts with one member; no second user is needed, because hiding is
        // recorded on this device.
        val accounts = StandInAccounts(context)
        val alice = accounts.signUp("alice")
        val roomId = alice.createRoom("Team", null, false, emptyList()).getOrThrow()
        val room = alice.getJoinedRoom(roomId)!!
        // The sending order is the order the bodies are expected in below.
        room.liveTimeline.sendMessage("Holiday photo", null, emptyList()).getOrThrow()
        room.liveTimeline.sendMessage("Budget sheet", null, emptyList()).getOrThrow()
        val hidden = DefaultTeamChatHiddenMessages(context)
        // The hidden store given here is the same instance written to below, so the filter sees
        // the change.
        val visibility = TeamChatGalleryVisibility(
            room,
            DefaultTeamChatDisappearingMessages(context, accounts.store),
            hidden,
            DefaultTeamChatDeletedChats(context),
        )
        // Keeps only events whose content is a message, in timeline order, and reads their bodies.
        fun List<MatrixTimelineItem>.bodies() =
            filterIsInstance<MatrixTimelineItem.Event>().mapNotNull { (it.event.content as? MessageContent)?.body }
        // items is a flow; each first() collects it anew and returns the filtered list as it
        // stands at that moment.
        val items = visibility.visibleItems(room.liveTimeline.timelineItems)
        assertEquals(listOf("Holiday photo", "Budget sheet"), items.first().bodies())

        val photo = room.liveTimeline.timelineItems.first().filterIsInstance<MatrixTimelineItem.Event>()
            .first { (it.event.content as? MessageContent)?.body == "Holiday photo" }
        // The message is hidden by its event id within this session and room, so the visible list
        // loses only that one.
        hidden.hide(room.sessionId, roomId, photo.eventId!!)
        assertEquals(listOf("Budget sheet"), items.first().bodies())
    }
}
