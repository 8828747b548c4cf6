/*
 * Checks that the reset-identity root screen, rendered under Robolectric, calls its continue
 * callback only after the warning is opened, the confirm word is typed and the reset button is
 * pressed once it is enabled. The callback counts each continue in a local counter. The test
 * drives the screen by its visible texts and reads the counter just before and just after the
 * final click.
 */
package io.element.android.features.securebackup.impl.reset.root

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.securebackup.impl.reset.`ResetIdentityFlowNode$resolve$callback$1`
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResetIdentityRootNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the reset goes on only after the warning is confirmed with the word`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        var continued = 0
        // The first lambda raises the counter on each continue, so the counter shows how often the
        // flow went on.
        val callback = `ResetIdentityFlowNode$resolve$callback$1`({ continued++ }, {})
        // BuildContext.root(null) makes the node a root with no saved state, so it needs no parent
        // node before build().
        val node = ResetIdentityRootNode(BuildContext.root(null), listOf(callback), DefaultTeamChatRecoveryKeyStore(context), "@alice:teamchat.local").build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Continue with the reset").performClick()
        // Replacement, not input, sets the field to exactly "reset" whatever it held before.
        rule.onNode(hasSetTextAction()).performTextReplacement("reset")
        // Polls for up to 10 seconds because the button does not enable at once after typing. A
        // click on the still-disabled node would leave the counter at 0, and the last assertion
        // would fail.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Reset identity") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        // Opening the warning and typing the word must not continue the flow by themselves.
        assertEquals(0, continued)
        rule.onNodeWithText("Reset identity").performClick()
        assertEquals(1, continued)
    }
}
