package io.element.android.features.rolesandpermissions.impl.roles

import android.content.Context
import android.os.Looper
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import dev.zacsweers.metro.Provider
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.roomdetails.impl.teamOfThree
import io.element.android.libraries.architecture.countUpNavigations
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.api.room.RoomMember
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.services.analytics.noop.NoopAnalyticsService
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChangeRolesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the moderators are picked among the members, and saving makes the picked one a moderator`() {
        val (alice, bob, roomId) = teamOfThree(StandInAccounts(context))
        val room = runBlocking { alice.getJoinedRoom(roomId)!! }
        val presenter = ChangeRolesPresenter.MetroFactory(Provider { room }, Provider { RoomMembershipObserver(null, null) }, Provider { NoopAnalyticsService() }, Provider { MainScope() })
        val node = ChangeRolesNode(BuildContext.root(null), listOf(ChangeRolesNode.Inputs(RoomMember.Role.Moderator)), ChangeRolesPresenter.Factory.Impl(presenter)).build()
        val wentUp = node.countUpNavigations()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Carol")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Bob").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("✓ Bob")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Save").performClick()

        val bobsRoom = runBlocking { bob.getJoinedRoom(roomId)!! }
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { bobsRoom.roomInfoFlow.first().roomPowerLevels?.powerLevelOf(bob.sessionId) == 50L } }
        rule.waitUntil(5_000) { wentUp.get() == 1 }
        bobsRoom.destroy()
        room.destroy()
    }
}
