package io.element.android.features.messages.impl.report

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.internal.InstanceFactory
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.messages.impl.teamRoom
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.timeline.MatrixTimelineItem
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportMessageNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a message reported with a reason reaches the server`() {
        val team = runBlocking { teamRoom(context) }
        val eventId: EventId = runBlocking {
            // bob's client sends the message. alice's timeline is awaited, for up to 5 seconds,
            // until it holds any event item, and the id of its last event item is the one
            // reported.
            val bobTimeline = team.bob.getJoinedRoom(team.roomId)!!.liveTimeline
            bobTimeline.sendMessage("Buy cheap watches", null, emptyList()).getOrThrow()
            withTimeout(5_000) {
                team.alice.getJoinedRoom(team.roomId)!!.liveTimeline.timelineItems.first { items -> items.any { it is MatrixTimelineItem.Event } }
            }.filterIsInstance<MatrixTimelineItem.Event>().last().event.eventId!!
        }
        val room = runBlocking { team.alice.getJoinedRoom(team.roomId)!! }
        // The presenter factory gets alice's room, so the report is made by her session.
        val factory = ReportMessagePresenter.Factory.Impl(ReportMessagePresenter.MetroFactory(InstanceFactory(room)))
        // The event id reaches the node through its Inputs plugin.
        val node = ReportMessageNode.MetroFactory(InstanceFactory(factory))
            .create(BuildContext.root(null), listOf(ReportMessageNode.Inputs(eventId))).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Report stays disabled until a reason is typed.
        rule.onNodeWithText("Report").assertIsNotEnabled()
        rule.onNode(hasSetTextAction()).performTextReplacement("Spam")
        rule.onNodeWithText("Report").performClick()

        rule.waitUntil(5_000) { team.accounts.server.contentReports(team.roomId.value).isNotEmpty() }
        // Exactly one report is expected, holding the reported event id, alice's user id as
        // reporter and the typed reason.
        assertEquals(
            listOf(Triple(eventId.value, team.alice.sessionId.value, "Spam")),
            team.accounts.server.contentReports(team.roomId.value).map { Triple(it.eventId, it.reporter, it.reason) },
        )
    }
}
