/*
 * Checks that ask suspends until onResult answers and then returns that answer. Meanwhile prompt
 * shows the pending question and goes back to null once it is answered. Runs without Robolectric.
 */
package io.element.android.libraries.teamchat

import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class DefaultTeamChatSecurityPromptsTest {
    @Test
    fun `a prompt waits for the user's answer and is gone once answered`() = runBlocking {
        val prompts = DefaultTeamChatSecurityPrompts()
        val open = async { prompts.ask(TeamChatSecurityPrompts.Prompt.OpenLink("https://example.org")) }
        // Waits for ask to publish its prompt before answering, so onResult cannot come before the
        // question.
        assertEquals(TeamChatSecurityPrompts.Prompt.OpenLink("https://example.org"), prompts.prompt.filterNotNull().first())
        prompts.onResult(true)
        assertTrue(open.await())
        assertNull(prompts.prompt.value)

        val file = async { prompts.ask(TeamChatSecurityPrompts.Prompt.HandOutFile("a.pdf")) }
        prompts.prompt.filterNotNull().first()
        prompts.onResult(false)
        assertFalse(file.await())
    }
}
