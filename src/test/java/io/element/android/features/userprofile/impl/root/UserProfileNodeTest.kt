/*
 * Builds UserProfileNode directly, with Alice's session looking at Bob, the real presenter
 * factory, and a callback that records opened DMs. It then drives three actions in order. Message
 * must open the DM that alice.findDM returns. Share must start an activity whose wrapped intent's
 * text holds Bob's id. Block, once confirmed in the dialog, must put Bob in Alice's ignored users
 * and turn the button into Unblock.
 */
package io.element.android.features.userprofile.impl.root

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.enterprise.impl.DefaultSessionEnterpriseService
import io.element.android.features.startchat.impl.DefaultStartDMAction
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.permalink.DefaultPermalinkBuilder
import io.element.android.libraries.matrix.ui.teamchat.LocalTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatAdminInsights
import io.element.android.libraries.teamchat.DefaultTeamChatLastSeen
import io.element.android.libraries.teamchat.DefaultTeamChatNicknames
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatNicknamesStore
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1200dp")
class UserProfileNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `a member's profile starts the direct chat with them, shares their link and blocks them once confirmed`() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val alice = runBlocking { accounts.signUp("alice") }
        val bob = runBlocking { accounts.signUp("bob") }
        // Filled by openDM; the other two callbacks do nothing.
        val opened = mutableListOf<RoomId>()
        val callback = object : UserProfileNode.Callback {
            override fun openDM(roomId: RoomId) { opened += roomId }
            override fun startCall(dmRoomId: RoomId) = Unit
            override fun startVerifyUserFlow(userId: UserId) = Unit
        }
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        val node = UserProfileNode(
            BuildContext.root(null),
            listOf(UserProfileNode.Inputs(bob.sessionId), callback),
            NoopAnalyticsService(),
            DefaultPermalinkBuilder(),
            UserProfilePresenter.Factory.Impl(
                UserProfilePresenter.MetroFactory(
                    { alice }, { DefaultStartDMAction(alice, NoopAnalyticsService()) }, { DefaultSessionEnterpriseService() },
                    { DefaultTeamChatLastSeen(context, accounts.store, DefaultTeamChatAdminInsights(accounts.store)) },
                ),
            ),
            alice.sessionId.value,
            hiddenChats,
            DefaultTeamChatTravelMode(context, hiddenChats),
        ).build()
        val nicknames = DefaultTeamChatNicknames(DefaultTeamChatNicknamesStore(context), alice.sessionId)
        showContent { ElementTheme { CompositionLocalProvider(LocalTeamChatNicknames provides nicknames) { node.View(Modifier) } } }

        // A clickable Block only appears once the profile has loaded, so Message is not pressed
        // before the profile is ready.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Block") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Message").performClick()
        rule.waitUntil(5_000) { opened.isNotEmpty() }
        // single() also fails if the DM was opened more than once.
        assertEquals(runBlocking { alice.findDM(bob.sessionId).getOrThrow() }, opened.single())

        rule.onNodeWithText("Share").performClick()
        // Robolectric records the started activity; the share intent sits inside it under
        // EXTRA_INTENT, as a chooser wraps it.
        val shared = shadowOf(context as Application).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(bob.sessionId.value))

        // The first Block opens the confirmation dialog; the second is the button inside it, told
        // apart by its dialog ancestor because both carry the same text.
        rule.onNode(hasText("Block") and hasClickAction()).performClick()
        rule.onNode(hasText("Block") and hasAnyAncestor(isDialog())).performClick()
        // Unblock replaces Block once the block has gone through.
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Unblock") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        // The ignored list holds raw user id strings, so Bob's id is checked as a string.
        assertTrue(bob.sessionId.value in runBlocking { alice.ignoredUsers().getOrThrow() })
    }
}
