package io.element.android.libraries.accountselect.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSelectNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the phone's accounts are offered, and the one tapped is chosen`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        // signUp suspends, so it runs inside runBlocking before any UI is built.
        runBlocking { accounts.signUp("ann"); accounts.signUp("bob") }
        // Records every selection the callback receives, in order.
        val chosen = mutableListOf<SessionId>()
        val callback = object : AccountSelectNode.Callback {
            override fun onAccountSelected(sessionId: SessionId) { chosen += sessionId }
            override fun onCancel() = Unit
        }
        val node = AccountSelectNode(BuildContext.root(null), listOf(callback), AccountSelectPresenter(accounts.store)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // Once ann's id is shown the list has loaded, and bob can then be tapped.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("@ann:chat.test")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("@bob:chat.test").performClick()
        // Exactly one selection, bob's, so no other entry was reported.
        assertEquals(listOf(SessionId("@bob:chat.test")), chosen)
    }
}
