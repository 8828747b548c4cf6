/*
 * Builds the logout node over a presenter bound to a freshly signed-up account and drives its
 * Compose UI. The first Sign out tap only opens a confirmation, and the session count is read at
 * that point to show that nothing has been removed yet. Confirming removes the stored session and
 * the account's devices on the server.
 */
package io.element.android.features.logout.impl

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LogoutNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `signing out asks first, then the server forgets the phone and the app the session`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val client = runBlocking { accounts.signUp("ann") }
        // Built as the app's graph builds it: the first commit's assisted factory, id 0, over the node's Metro factory.
        val factory = LogoutNodeAssistedFactory.Impl(0, LogoutNode.MetroFactory(Provider<LogoutPresenter> { LogoutPresenter(client) }))
        val node = factory.create(BuildContext.root(null), emptyList<Plugin>()).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // More than one node reads Sign out; the second one is tapped to open the confirmation.
        rule.onAllNodesWithText("Sign out")[1].performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Sign out of this phone?").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(1, runBlocking { accounts.store.numberOfSessions() })
        // Once the dialog is open, the last node reading Sign out is taken as the dialog's confirm
        // button.
        rule.onAllNodesWithText("Sign out").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        rule.waitUntil(5_000) { runBlocking { accounts.store.numberOfSessions() } == 0 }
        // The server's device list for the account must be empty after signing out.
        assertEquals(emptyList<Any>(), accounts.server.devices("@ann:chat.test"))
    }
}
