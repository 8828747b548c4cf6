/*
 * Drives the change-password screen end to end against a local homeserver. An account is
 * registered, signed in through the Rust authentication service, and its client is handed to the
 * screen's presenter. The test first submits a wrong current password, waits for the refusal
 * dialog and dismisses it. It then replaces only the first field and submits again. Leaving the
 * screen is detected through an up-navigation counter taken before the content is shown. The
 * outcome is checked by signing in with both the new and the old password.
 */
package io.element.android.features.preferences.impl.teamchat

import io.element.android.features.ftue.impl.teamchat.TeamChatPasswordChanger
import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import java.io.File
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class TeamChatChangePasswordNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The client factory and the authentication service are given this same session store, so the
     * login below and the session cache work over one set of sessions.
     */
    private val store = DatabaseSessionStore(context)
    private val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)

    @Test
    fun `a refused current password shows an error, the right one changes the password and leaves the screen`() {
        // The server keeps its data in the sdk folder of the app's files; the account registered
        // next is the one whose password the screen changes.
        val server = Homeserver.open("chat.test", File(context.filesDir, "sdk"))
        server.register("alice", "first-secret")
        // setHomeserver has to run before login. The login result is then turned into a client by
        // the session cache, and each getOrThrow fails the test at once if that step fails.
        val client = runBlocking {
            auth.setHomeserver("https://chat.test")
            MatrixSessionCache(auth).getOrRestore(auth.login("alice", "first-secret").getOrThrow()).getOrThrow()
        }
        val node = TeamChatChangePasswordNode(
            BuildContext.root(null),
            emptyList<Any>(),
            TeamChatChangePasswordPresenter(TeamChatPasswordChanger(client), DefaultTeamChatPasswordChecker(context), client.sessionId.value),
        ).build()
        // Taken before the view is shown, so the up-navigation that follows a successful change is
        // counted.
        val wentUp = node.countUpNavigations()
        showContent { ElementTheme { node.View(Modifier) } }

        val newPassword = "Velvet-Harbour-Lantern-93"
        // The three text fields are found by their set-text action in screen order: current
        // password, new password and its confirmation.
        val fields = rule.onAllNodes(hasSetTextAction())
        // The new and confirming fields match, so the error awaited below is the one about the
        // current password.
        fields[0].performTextInput("not-my-password")
        fields[1].performTextInput(newPassword)
        fields[2].performTextInput(newPassword)
        val submit = rule.onNode(hasText("Change password") and hasClickAction())
        submit.performClick()
        // The change runs asynchronously. Waiting up to five seconds for the error text keeps the
        // OK click from running before the dialog exists.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("The current password is not right.").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("OK").performClick()

        // Only the current-password field is replaced; the new password typed earlier is still
        // expected in the other two fields after the dialog closes.
        fields[0].performTextReplacement("first-secret")
        submit.performClick()
        // A count of exactly one shows the screen navigated up once the change succeeded.
        rule.waitUntil(5_000) { wentUp.get() == 1 }

        // Signing in again proves the change reached the server: the new password is accepted here
        // and the old one is refused on the next line.
        assertTrue(runBlocking { auth.login("alice", newPassword).isSuccess })
        assertEquals(false, runBlocking { auth.login("alice", "first-secret").isSuccess })
    }
}
