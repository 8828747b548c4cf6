/*
 * Renders the secure-backup root screen for a newly signed-up account whose backups are turned on.
 * It checks which callbacks the key rows call, and that a message posted to the snackbar
 * dispatcher shows up. Each callback adds its own label to one list, so a single list comparison
 * checks both which rows fired and in what order. present() is called inside the composition, so
 * the view always shows the presenter's current state.
 */
package io.element.android.features.securebackup.impl.root

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.teamchat.android.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SecureBackupRootViewTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `with the keys stored on the server, the key rows open key entry and a new key, and the app's snackbar message shows`() {
        // Setup calls suspend functions, so it runs in runBlocking. getOrThrow stops the test at
        // setup if turning on backups fails.
        val client = runBlocking { StandInAccounts(context).signUp("alice").also { it.encryptionService.enableBackups().getOrThrow() } }
        // Holds the labels of the callbacks in the order they were called.
        val opened = mutableListOf<String>()
        // The same dispatcher goes to the presenter and gets the post below; that shared instance
        // is how the message reaches the screen.
        val snackbarDispatcher = SnackbarDispatcher()
        val presenter = SecureBackupRootPresenter(client.encryptionService, snackbarDispatcher)
        showContent {
            ElementTheme {
                SecureBackupRootView(
                    state = presenter.present(),
                    onBackClick = { opened += "back" },
                    onResetKey = { opened += "reset" },
                    onChangeRecoveryKey = { opened += "change" },
                    onSetUpRecoveryKey = { opened += "set up" },
                    onEnterRecoveryKey = { opened += "enter" },
                    onExportKeys = { opened += "export" },
                    modifier = Modifier,
                )
            }
        }
        // The first row waits for the server's answer on the backup.
        rule.waitUntil(5_000) {
            // The click runs inside the wait condition, on the first poll where the row exists.
            // onAllNodesWithText gives an empty list rather than throwing while the row is still
            // missing.
            rule.onAllNodesWithText("Get your recovery key").fetchSemanticsNodes().isNotEmpty().also { if (it) rule.onNodeWithText("Get your recovery key").performClick() }
            // The wait ends only after the click has reached a callback.
            opened.isNotEmpty()
        }
        rule.onNodeWithText("Create a new recovery key").performClick()
        // The expected order ties "Get your recovery key" to onEnterRecoveryKey and "Create a new
        // recovery key" to onSetUpRecoveryKey.
        assertEquals(listOf("enter", "set up"), opened)
        snackbarDispatcher.post(SnackbarMessage(R.string.common_error))
        // The test expects common_error to show as "Something went wrong" in the default locale.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Something went wrong").fetchSemanticsNodes().isNotEmpty() }
    }
}
