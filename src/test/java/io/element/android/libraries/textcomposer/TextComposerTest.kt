/*
 * UI tests for the message composer. Typed text flows into the markdown editor state, raises a
 * typing notice and a mention suggestion, and brings up a send button that sends. The voice tests
 * drive the record button and the locked-recording row through a state that the recorder callback
 * itself changes, so each event's effect on the UI can be checked. TextComposer takes its many
 * callbacks positionally, and most are left empty.
 */
package io.element.android.libraries.textcomposer

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.textcomposer.model.MarkdownTextEditorState
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.Suggestion
import io.element.android.libraries.textcomposer.model.SuggestionType
import io.element.android.libraries.textcomposer.model.TextEditorState
import io.element.android.libraries.textcomposer.model.VoiceMessageRecorderEvent
import io.element.android.libraries.textcomposer.model.VoiceMessageState
import kotlinx.collections.immutable.persistentListOf
import kotlin.time.Duration.Companion.seconds
import io.element.android.wysiwyg.display.TextDisplay
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextComposerTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `typed text reaches the editor state, reports typing and the mention being typed, and the send button sends it`() {
        // A markdown editor state with no initial text.
        val editor = MarkdownTextEditorState(null, false)
        val typing = mutableListOf<Boolean>()
        var suggestion: Suggestion? = null
        var sends = 0
        showContent {
            ElementTheme {
                TextComposer(
                    TextEditorState.Markdown(editor), VoiceMessageState.Idle, MessageComposerMode.Normal,
                    { sends++ }, {}, {}, {}, {}, {}, {}, {}, {}, {}, { typing += it }, { suggestion = it }, null,
                    { _, _ -> TextDisplay.Plain }, { TextDisplay.Plain },
                )
            }
        }
        // With an empty editor, no send button is shown.
        rule.onNodeWithContentDescription("Send").assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextInput("hi @al")
        rule.waitForIdle()
        assertEquals("hi @al", editor.getMessageMarkdown())
        assertEquals(true, typing.last())
        // In "hi @al", the mention spans offsets 3 to 6, which is "@al", and its text is "al"
        // without the @.
        assertEquals(Suggestion(3, 6, SuggestionType.Mention, "al"), suggestion)
        rule.onNodeWithContentDescription("Send").performClick()
        assertEquals(1, sends)
    }

    @Test
    fun `holding the record button records with the slide-to-cancel hint and letting go reports the release`() {
        // Observable state read through a lambda, so the composer recomposes when a callback
        // changes it.
        var voiceState: VoiceMessageState by mutableStateOf(VoiceMessageState.Idle)
        val events = mutableListOf<VoiceMessageRecorderEvent>()
        showVoiceComposer({ voiceState }) {
            events += it
            // On Press, the callback switches to recording (3 s, no levels, not paused), which is
            // what shows the slide-to-cancel hint.
            if (it == VoiceMessageRecorderEvent.Press) voiceState = VoiceMessageState.Recording(3.seconds, persistentListOf(), false)
        }
        // The press stays held between the two touch calls, so the hint can be checked while the
        // button is down.
        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { down(center) }
        rule.waitForIdle()
        rule.onNodeWithText("Slide to cancel").assertExists()
        rule.onNodeWithContentDescription("Record a voice message").performTouchInput { up() }
        rule.waitForIdle()
        // Exactly Press then Release, with no other event between them.
        assertEquals(listOf(VoiceMessageRecorderEvent.Press, VoiceMessageRecorderEvent.Release), events)
    }

    @Test
    fun `a locked recording pauses and resumes from its row, saying when it is paused`() {
        // Starts as a locked recording at 5 s with one level sample, not paused.
        var voiceState: VoiceMessageState by mutableStateOf(VoiceMessageState.Recording(5.seconds, persistentListOf(0.5f), false))
        val events = mutableListOf<VoiceMessageRecorderEvent>()
        showVoiceComposer({ voiceState }) {
            events += it
            // Every event rebuilds the state, paused only when the event was Pause, so Resume
            // clears the paused label.
            voiceState = VoiceMessageState.Recording(5.seconds, persistentListOf(0.5f), it == VoiceMessageRecorderEvent.Pause)
        }
        // 5 seconds is shown as 0:05.
        rule.onNodeWithText("0:05").assertExists()
        rule.onNodeWithContentDescription("Pause recording").performClick()
        rule.onNodeWithText("Paused").assertExists()
        rule.onNodeWithContentDescription("Resume recording").performClick()
        rule.onNodeWithText("Paused").assertDoesNotExist()
        assertEquals(listOf(VoiceMessageRecorderEvent.Pause, VoiceMessageRecorderEvent.Resume), events)
    }

    /** An empty composer in [voiceState]'s voice state, reporting its recorder events to [onRecorderEvent]. */
    private fun showVoiceComposer(voiceState: () -> VoiceMessageState, onRecorderEvent: (VoiceMessageRecorderEvent) -> Unit) {
        showContent {
            ElementTheme {
                // The voice state is read during composition, so changes to it recompose.
                // onRecorderEvent sits in the sixth callback slot.
                TextComposer(
                    TextEditorState.Markdown(MarkdownTextEditorState(null, false)), voiceState(), MessageComposerMode.Normal,
                    {}, {}, {}, {}, {}, onRecorderEvent,
                    {}, {}, {}, {}, {}, {}, null, { _, _ -> TextDisplay.Plain }, { TextDisplay.Plain },
                )
            }
        }
    }
}
