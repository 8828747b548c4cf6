/*
 * Renders TeamChatLinksList with state the test can swap, to check its paging. While the state
 * says more messages exist and nothing is loading, the list asks once for older ones. Once hasMore
 * is false and the only message holds no link, it shows its empty-state texts and asks for no
 * more.
 */
package io.element.android.libraries.mediaviewer.impl

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatChatTexts
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatLinksList
import io.element.android.libraries.mediaviewer.impl.gallery.links.TeamChatTextMessage
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatLinksListTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the links page loads older messages while more exist, then shows its empty state`() {
        // Compose state, so assigning texts below recomposes the list.
        var texts by mutableStateOf(TeamChatChatTexts(isLoading = false, hasMore = true))
        var loads = 0
        showContent {
            ElementTheme {
                TeamChatLinksList(chatTexts = texts, onOpenInBrowser = {}, onLinkActions = {}, onLoadOlder = { loads++ })
            }
        }
        rule.waitForIdle()
        // One request after the first composition, not one per frame.
        assertEquals(1, loads)
        // The single message has no link in it, so the links page has nothing to list.
        texts = TeamChatChatTexts(
            messages = persistentListOf(TeamChatTextMessage("\$1", "see you at noon", "@bob:chat.test", "Bob", 0L, "Mon")),
            isLoading = false,
            hasMore = false,
        )
        rule.onNodeWithText("No links yet").assertExists()
        rule.onNodeWithText("Links shared in this chat appear here").assertExists()
        // Still one, because with hasMore false no further load is requested.
        assertEquals(1, loads)
    }
}
