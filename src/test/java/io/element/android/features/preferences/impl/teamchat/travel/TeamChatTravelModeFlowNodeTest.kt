package io.element.android.features.preferences.impl.teamchat.travel

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.DefaultDeviceUnlockEntryPoint
import io.element.android.features.lockscreen.impl.device.DeviceUnlockCallbackHolder
import io.element.android.features.lockscreen.impl.device.DeviceUnlockNode
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.features.lockscreen.impl.device.DeviceUnlockPresenter
import io.element.android.features.lockscreen.impl.logoutUseCaseOf
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatPanicPinChoice
import io.element.android.features.lockscreen.impl.panic.TeamChatPanicPinHandler
import io.element.android.features.lockscreen.impl.lockScreenServiceOf
import io.element.android.features.lockscreen.impl.pin.DefaultPinCodeManager
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.DefaultTeamChatHiddenChats
import io.element.android.libraries.teamchat.DefaultTeamChatProtectionOptions
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.libraries.teamchat.DefaultTeamChatTravelMode
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class TeamChatTravelModeFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Unconfined)

    @After
    fun stop() = scope.cancel()

    @Test
    fun `turning travel mode on asks for the PIN, then takes the picked chat off the phone`() {
        StandInAndroidKeyStore.install()
        val accounts = StandInAccounts(context)
        val (alice, trip) = runBlocking {
            val alice = accounts.signUp("alice")
            alice.createRoom("Office", null, false, emptyList()).getOrThrow()
            val trip = alice.createRoom("Trip", null, false, emptyList()).getOrThrow()
            alice.syncService.startSync()
            alice to trip
        }
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO, main = Dispatchers.IO)
        val lockStore = PreferencesLockScreenStore(context)
        val pins = DefaultPinCodeManager(lockStore)
        runBlocking { pins.createPinCode("2580") }
        val securityLevel = DefaultTeamChatSecurityLevel(context)
        val lockScreen = lockScreenServiceOf(context, accounts.store, lockStore, pins, securityLevel, scope, dispatchers)
        val hiddenChats = DefaultTeamChatHiddenChats(context)
        val travelMode = DefaultTeamChatTravelMode(context, hiddenChats)
        val unlockHolder = DeviceUnlockCallbackHolder()
        val panic = TeamChatPanicPinHandler(
            DefaultPanicWiper(lazy { error("no wipe") }, AppDataEraser(context), scope, dispatchers), DefaultTeamChatPanicPinChoice(context), DefaultTeamChatDecoyMode(),
        )
        val unlock = { bc: com.bumble.appyx.core.modality.BuildContext, plugins: List<com.bumble.appyx.core.plugin.Plugin> ->
            DeviceUnlockNode(bc, plugins, DeviceUnlockPresenter(pins, unlockHolder)) {
                PinUnlockPresenter(pins, panic, securityLevel, DefaultTeamChatProtectionOptions(context), logoutUseCaseOf(context), scope, it)
            }
        }
        val host = GraphHost(mapOf(DeviceUnlockNode::class to unlock)) { bc ->
            TeamChatTravelModeFlowNode(
                bc, emptyList<Any>(), PollHistoryPresenter(travelMode, hiddenChats, alice, lockScreen, null, 4), DefaultDeviceUnlockEntryPoint(unlockHolder),
            )
        }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Turn on travel mode") and hasClickAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(hasText("Turn on travel mode") and hasClickAction()).performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Enter your PIN to go on")).fetchSemanticsNodes().isNotEmpty() }
        "2580".forEach { rule.onNodeWithText(it.toString()).performClick() }
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Trip")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Trip").performClick()
        rule.onNodeWithText("Continue").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Turn on travel mode?")).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasText("Turn on travel mode") and hasClickAction()).onFirst().performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Turn off travel mode")).fetchSemanticsNodes().isNotEmpty() }

        val stored = travelMode.state(alice.sessionId)
        assertEquals(true to setOf(trip.value), stored.isOn to stored.roomIds)
    }
}
