package io.element.android.features.signedout.impl

import android.content.Context
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignedOutViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the signed-out screen names the account, and signing in again forgets its session`() {
        val accounts = StandInAccounts(context)
        val sessionId = runBlocking { accounts.signUp("alice").sessionId.value }
        val presenter = SignedOutPresenter(sessionId, accounts.store, BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1))
        showContent {
            ElementTheme { SignedOutViewKt.SignedOutView(presenter.present(), Modifier, currentComposer, 0) }
        }
        rule.waitUntil(5_000) { rule.onAllNodesWithText(sessionId).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Sign in again").performClick()
        rule.waitUntil(5_000) { runBlocking { accounts.store.getSession(sessionId) } == null }
        assertEquals(0, runBlocking { accounts.store.numberOfSessions() })
    }
}
