/*
 * Tests the enter-recovery-key screen on its own. Alice gets a real recovery key from
 * enableRecovery. The screen is shown with a presenter over her encryption service and
 * DefaultTeamChatRecoveryKeyStore. countUpNavigations counts how often the node navigates up. A
 * wrong key must keep the screen and store nothing, while the right key must leave exactly once
 * and be saved for Alice.
 */
package io.element.android.features.securebackup.impl.enter

import io.element.android.stubs.keystore.StandInAndroidKeyStore
import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureBackupEnterRecoveryKeyNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the recovery key set up for the account is taken and the screen leaves, a wrong key is told`() {
        // Installed before the recovery key store is created and used.
        StandInAndroidKeyStore.install()
        val alice = runBlocking { StandInAccounts(context).signUp("alice") }
        // The key returned here is the only one the screen should accept.
        val recoveryKey = runBlocking { alice.encryptionService.enableRecovery().getOrThrow() }
        val keyStore = DefaultTeamChatRecoveryKeyStore(context)
        val node = SecureBackupEnterRecoveryKeyNode(
            BuildContext.root(null), emptyList(), SecureBackupEnterRecoveryKeyPresenter(alice.encryptionService, keyStore, alice.sessionId),
        ).build()
        // The counter is attached before the node is shown, so no up navigation is missed.
        val wentUp = node.countUpNavigations()
        showContent { ElementTheme { node.View(Modifier) } }

        // The reversed key keeps the length and characters of the real one but is wrong.
        rule.onNode(hasSetTextAction()).performTextReplacement(recoveryKey.reversed())
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithText("That recovery key is not right", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // A refused key causes no up navigation.
        assertEquals(0, wentUp.get())
        // Nothing is stored for Alice after a refused key.
        assertEquals(null, keyStore.get(alice.sessionId))

        rule.onNode(hasSetTextAction()).performTextReplacement(recoveryKey)
        rule.onNodeWithText("Continue").performClick()
        // One up navigation is the screen leaving after the accepted key.
        rule.waitUntil(5_000) { wentUp.get() == 1 }
        // The key that worked is kept, so the settings can show it again.
        assertEquals(recoveryKey, keyStore.get(alice.sessionId))
    }
}
