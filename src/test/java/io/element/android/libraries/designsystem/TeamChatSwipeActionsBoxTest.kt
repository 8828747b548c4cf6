/*
 * Swipes a chat row to reveal its leading action and checks that the row moved and that the shared
 * swipe group records the row's key as open. It then taps the action and checks that it ran once,
 * that the row is back at its rest position and that the group has no open row.
 */
package io.element.android.libraries.designsystem

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.compose.ui.unit.dp
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeAction
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeActionsBox
import io.element.android.libraries.designsystem.teamchat.TeamChatSwipeGroup
import io.element.android.libraries.designsystem.theme.components.Text
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatSwipeActionsBoxTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `swiping opens the actions, and tapping one runs it and closes the row`() {
        var reads = 0
        // Created outside the composition so the test can read openKey, which names the row
        // currently swiped open, or is null when none is.
        val group = TeamChatSwipeGroup()
        showContent {
            ElementTheme {
                val read = TeamChatSwipeAction("Read", ImageVector.vectorResource(R.drawable.ic_compound_mark_as_read), false) { reads++ }
                TeamChatSwipeActionsBox(
                    key = "room",
                    group = group,
                    leadingActions = persistentListOf(read),
                    trailingActions = persistentListOf(),
                    reducedMotion = true,
                ) {
                    Text("A chat row", modifier = Modifier.fillMaxWidth().height(56.dp))
                }
            }
        }
        val row = rule.onNodeWithText("A chat row")
        // The left edge before any swipe is the rest position; a swipe to the right must move it
        // further right, uncovering the leading actions.
        val restLeft = row.fetchSemanticsNode().boundsInRoot.left
        row.performTouchInput { swipeRight() }
        rule.waitForIdle()
        assertTrue(row.fetchSemanticsNode().boundsInRoot.left > restLeft)
        assertEquals("room", group.openKey)

        rule.onNodeWithText("Read").performClick()
        rule.waitForIdle()
        assertEquals(1, reads)
        // Exact equality: closing must return the row fully to where it started, not merely part
        // of the way.
        assertEquals(restLeft, row.fetchSemanticsNode().boundsInRoot.left)
        assertEquals(null, group.openKey)
    }
}

