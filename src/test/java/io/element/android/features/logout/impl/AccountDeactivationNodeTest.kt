package io.element.android.features.logout.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountDeactivationNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private fun waitFor(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun deactivateAndConfirm() {
        rule.onAllNodesWithText("Deactivate")[0].performClick()
        waitFor("Deactivate your account?")
        rule.onAllNodesWithText("Deactivate").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
    }

    @Test
    fun `a wrong password is told and nothing changes, with the right one the server deactivates the account and the app forgets it`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val client = runBlocking { accounts.signUp("dan") }
        val node = AccountDeactivationNode(BuildContext.root(null), emptyList(), AccountDeactivationPresenter(client)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNode(hasSetTextAction()).performTextInput("wrong")
        deactivateAndConfirm()
        waitFor("The account was not deactivated")
        assertEquals(false, accounts.server.account("@dan:chat.test")!!.deactivated)
        rule.onNodeWithText("Cancel").performClick()

        rule.onNode(hasSetTextAction()).performTextReplacement("secret-dan")
        deactivateAndConfirm()
        rule.waitUntil(5_000) { runBlocking { accounts.store.numberOfSessions() } == 0 }
        assertTrue(accounts.server.account("@dan:chat.test")!!.deactivated)
        assertTrue(runCatching { accounts.server.login("dan", "secret-dan", null) }.isFailure)
    }
}
