/*
 * Walks the onboarding tour node page by page, then picks the security checkup and presses Start.
 * It checks that this calls onTourDone exactly once and leaves SecurityCheckup as the tour's place
 * to open afterwards.
 */
package io.element.android.features.ftue.impl.teamchat

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.teamchat.TeamChatTourPage
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour
import io.element.android.libraries.teamchat.TeamChatTourDestination
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatTourNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `finishing the tour ends the first run and asks for the place picked to be opened`() {
        val tour = DefaultTeamChatOnboardingTour(ApplicationProvider.getApplicationContext<Context>())
        var done = 0
        val callback = object : TeamChatTourNode.Callback {
            override fun onTourDone() { done++ }
        }
        // Built with a root BuildContext, which has no parent, and the test's callback as its only
        // one.
        val node = TeamChatTourNode(BuildContext.root(null), listOf(callback), tour).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Next is tapped one time fewer than there are pages, which lands on the last page;
        // waitForIdle lets the pager settle between taps.
        repeat(TeamChatTourPage.entries.size - 1) {
            rule.onNodeWithText("Next").performClick()
            rule.waitForIdle()
        }
        // The option may lie below the visible area, so it is scrolled into view before the tap.
        rule.onNodeWithText("Run a security checkup").performScrollTo().performClick()
        rule.onNodeWithText("Start").performClick()
        assertEquals(1, done)
        // The choice is read from the tour object itself, not from the screen.
        assertEquals(TeamChatTourDestination.SecurityCheckup, tour.openAfterTour.value)
    }
}
