/*
 * Checks the incognito keyboard wrapper. While it is enabled, a focused editor inside it gets the
 * no-personalized-learning IME flag. Turning it off clears only a flag the wrapper set itself, so
 * an editor that already carried the flag keeps it.
 */
package io.element.android.libraries.textcomposer

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.viewinterop.AndroidView
import io.element.android.libraries.designsystem.showContent
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatIncognitoKeyboardTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * True when the no-personalized-learning bit is set in imeOptions; other bits are ignored.
     */
    private fun EditText.isIncognito() = imeOptions and EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING != 0

    @Test
    fun `a focused editor is flagged while incognito is on, and only the flag set here is cleared`() {
        val enabled = mutableStateOf(true)
        lateinit var editor: EditText
        lateinit var flaggedElsewhere: EditText
        showContent {
            TeamChatIncognitoKeyboard(enabled = enabled.value) {
                AndroidView(factory = { context -> EditText(context).also { editor = it } })
            }
        }
        rule.waitForIdle()
        // The flag is expected on focus, so the editor is focused before the check.
        rule.runOnUiThread { editor.requestFocus() }
        rule.waitForIdle()
        assertEquals(true, editor.isIncognito())

        enabled.value = false
        rule.waitForIdle()
        // Switching enabled off recomposes the wrapper, which clears the flag it had set.
        assertEquals(false, editor.isIncognito())

        // An editor that carried the flag before it was focused here keeps it when incognito is off.
        rule.runOnUiThread {
            flaggedElsewhere = EditText(editor.context).apply {
                imeOptions = EditorInfo.IME_FLAG_NO_PERSONALIZED_LEARNING
            }
            // Disabling on an editor the wrapper never flagged returns false and leaves the
            // existing flag in place.
            assertEquals(false, applyIncognitoKeyboard(flaggedElsewhere, enabled = false))
        }
        assertEquals(true, flaggedElsewhere.isIncognito())
    }
}
