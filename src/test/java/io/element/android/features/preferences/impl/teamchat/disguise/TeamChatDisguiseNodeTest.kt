/*
 * Checks through the rendered disguise settings screen that a picked launcher look only takes
 * effect after the confirming button is pressed. One DefaultTeamChatDisguise is handed to the
 * presenter behind the node and is also read by the assertions. A pick followed by Cancel must
 * leave current at NONE. A pick followed by Change must update three things: the in-memory current
 * value, the value a fresh instance reads back, and the package manager's component state.
 */
package io.element.android.features.preferences.impl.teamchat.disguise

import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.teamchat.DefaultTeamChatDisguise
import io.element.android.libraries.teamchat.TeamChatDisguise
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatDisguiseNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a picked look is applied to the launcher only once confirmed`() {
        val context: Context = ApplicationProvider.getApplicationContext()
        // The same instance drives the screen and is asserted on, so its current flow shows
        // exactly what the screen did.
        val disguise = DefaultTeamChatDisguise(context)
        val node = TeamChatDisguiseNode(BuildContext.root(null), emptyList<Any>(), TeamChatDisguisePresenter(disguise)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Notes").performClick()
        rule.onNodeWithText("Cancel").performClick()
        // NONE here also shows that NONE is the starting kind, since Cancel must leave the value
        // untouched.
        assertEquals(TeamChatDisguise.Kind.NONE, disguise.current.value)

        rule.onNodeWithText("Calculator").performClick()
        rule.onNodeWithText("Change").performClick()
        // Lets the work started by Change settle before any of the three checks below reads its
        // result.
        rule.waitForIdle()
        assertEquals(TeamChatDisguise.Kind.CALCULATOR, disguise.current.value)
        // A brand-new instance reading CALCULATOR shows the choice is kept outside the first
        // instance's memory.
        assertEquals(TeamChatDisguise.Kind.CALCULATOR, DefaultTeamChatDisguise(context).readCurrent())
        // The page now tells how to open the app behind the calculator.
        rule.onNodeWithText("To open TeamChat, enter your PIN on the calculator and press =.").assertExists()
        // The NONE kind's launcher component being disabled shows the switch reached the package
        // manager and was not only recorded.
        val noneAlias = disguise.component(TeamChatDisguise.Kind.NONE)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context.packageManager.getComponentEnabledSetting(noneAlias))
    }
}
