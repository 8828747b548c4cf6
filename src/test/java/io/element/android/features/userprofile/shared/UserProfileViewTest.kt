/*
 * Renders UserProfileView on its own, from a fixed UserProfileState and no-op handlers, with
 * Alice's nickname store provided through the composition local. It sets a nickname through the
 * dialog and checks three results: it heads the profile, the real name shows under it, and the
 * store returns it. Removing the nickname must then clear both the line and the stored value.
 */
package io.element.android.features.userprofile.shared

import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isHeading
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.userprofile.api.UserProfileState
import io.element.android.features.userprofile.api.UserProfileVerificationState
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.ui.teamchat.LocalTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import org.junit.Assert.assertEquals
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.AsyncData
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserProfileViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a nickname set on a profile heads it, keeps the real name under it, and can be removed`() {
        StandInAndroidKeyStore.install()
        val bob = UserId("@bob:chat.example")
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), UserId("@alice:chat.example"))
        // Positional: Bob's id, the name "Bob" and UNVERIFIED, with every other field
        // uninitialized, null, false or a no-op.
        val state = UserProfileState(bob, "Bob", null, UserProfileVerificationState.UNVERIFIED, AsyncData.Uninitialized, AsyncAction.Uninitialized, null, false, null, false, null, null, {}, null, null)
        showContent {
            ElementTheme {
                CompositionLocalProvider(LocalTeamChatNicknames provides nicknames) {
                    // Every handler is a no-op, so the nickname path, which goes through the
                    // composition local rather than through a handler, is the only one that
                    // changes anything.
                    UserProfileView(state, {}, {}, { _, _ -> }, {}, { _, _ -> }, {}, Modifier)
                }
            }
        }
        rule.onNodeWithText("Set a nickname").performClick()
        // onNode requires exactly one match, so the dialog must contain a single editable field.
        rule.onNode(hasSetTextAction()).performTextInput("Bobby")
        rule.onNodeWithText("Save").performClick()
        // The real-name line appears only once a nickname heads the profile.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Their name: Bob").fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Bobby") and isHeading()).assertExists()
        assertEquals("Bobby", nicknames.nicknameOf(bob))

        // The button may sit below the visible area, so it is scrolled into view before the click.
        rule.onNodeWithText("Remove nickname").performScrollTo().performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Their name: Bob").fetchSemanticsNodes().isEmpty() }
        assertEquals(null, nicknames.nicknameOf(bob))
    }
}
