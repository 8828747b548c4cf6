package io.element.android.features.preferences.impl.teamchat.myphones

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatMyPhonesNavigation
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatMyPhonesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `with no other phone signed in, my phones lists this phone, says there is no other and offers no sign out of others`() {
        val accounts = StandInAccounts(context, server.baseUrl)
        val client = runBlocking { accounts.signUp("alice") }
        val guard = deviceGuard(context, accounts.store, accounts.cache, CoroutineScope(SupervisorJob() + Dispatchers.IO))
        val presenter = TeamChatMyPhonesPresenter(
            client, guard, DefaultTeamChatDeviceApi(accounts.store), DefaultTeamChatDeviceSecurityStore(context), DefaultTeamChatMyPhonesNavigation(),
        )
        val node = TeamChatMyPhonesNode(BuildContext.root(null), emptyList<Any>(), presenter).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.waitUntil(10_000) { rule.onAllNodes(hasText("No other phones are signed in.")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("This phone", substring = true).assertExists()
        rule.onNodeWithText("Sign out of all other phones").assertDoesNotExist()
    }
}
