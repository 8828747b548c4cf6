package io.element.android.features.invite.impl.declineandblock

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import app.teamchat.android.R
import io.element.android.features.invite.api.InviteData
import io.element.android.features.invite.impl.DefaultDeclineInvite
import io.element.android.features.invite.impl.DefaultSeenInvitesStore
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarMessage
import io.element.android.libraries.push.impl.push.notificationDrawerManager
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.room.CurrentUserMembership
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeclineAndBlockNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `an invite is declined and its sender blocked`() {
        val accounts = StandInAccounts(ApplicationProvider.getApplicationContext<Context>())
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        val project = runBlocking { bob.createRoom("Project", null, false, listOf(alice.sessionId)).getOrThrow() }
        var declined = 0
        val callback = object : DeclineAndBlockNode.Callback {
            override fun onInviteDeclined() { declined++ }
        }
        val inputs = DeclineAndBlockNode.Inputs(InviteData(project, "Project", false))
        val context = ApplicationProvider.getApplicationContext<Context>()
        val declineInvite = DefaultDeclineInvite(alice, notificationDrawerManager(context), DefaultSeenInvitesStore(context, alice.sessionId))
        val snackbars = SnackbarDispatcher()
        val node = DeclineAndBlockNode(BuildContext.root(null), listOf(inputs, callback)) { DeclineAndBlockPresenter(it, declineInvite, snackbars) }.build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Decline").performClick()
        rule.waitUntil(5_000) { declined == 1 }
        val membership = runBlocking { alice.getRoom(project)?.use { it.info().currentUserMembership } }
        assertEquals(CurrentUserMembership.LEFT, membership)
        val ignored = runBlocking { alice.getAccountData("m.ignored_user_list").getOrThrow() }.orEmpty()
        assertTrue(ignored, bob.sessionId.value in ignored)
        assertEquals(listOf(SnackbarMessage(R.string.teamchat_decline_and_block_declined)), snackbars.messages.value)
    }
}
