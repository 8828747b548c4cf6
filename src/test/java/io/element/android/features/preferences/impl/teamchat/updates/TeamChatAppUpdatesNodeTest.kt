package io.element.android.features.preferences.impl.teamchat.updates

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.features.poll.impl.history.PollHistoryPresenter
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.call.impl.utils.DefaultCurrentCallService
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatBetaUpdates
import io.element.android.features.teamchatupdate.impl.DefaultTeamChatUpdater
import io.element.android.features.teamchatupdate.impl.TeamChatAvailableUpdateStore
import io.element.android.features.teamchatupdate.impl.TeamChatBetaUpdatesStore
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateChecker
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateInstaller
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateNotifier
import io.element.android.libraries.androidutils.clipboard.clipboardHelper
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatAppUpdatesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val scope = CoroutineScope(SupervisorJob())

    @After
    fun tearDown() = scope.cancel()

    @Test
    fun `the updates screen shows the running version and the beta switch is stored`() {
        val dispatchers = CoroutineDispatchers(io = Dispatchers.IO)
        val buildMeta = BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.4.2", 142)
        val available = TeamChatAvailableUpdateStore(context, dispatchers, scope)
        val betaStore = TeamChatBetaUpdatesStore(context, dispatchers, scope)
        val notifier = TeamChatUpdateNotifier(context)
        val foreground = DefaultAppForegroundStateService()
        val checker = TeamChatUpdateChecker(
            context, buildMeta, TeamChatUpdateInstaller(context), notifier, foreground, DefaultCurrentCallService(), available, betaStore,
        )
        val updater = DefaultTeamChatUpdater(context, scope, checker, notifier, foreground, available, dispatchers)
        val node = TeamChatAppUpdatesNode(
            BuildContext.root(null),
            emptyList<Any>(),
            // The merged presenter's app-updates role (5), as the session graph builds it.
            PollHistoryPresenter(buildMeta, updater, DefaultTeamChatBetaUpdates(scope, betaStore, available, checker), context, clipboardHelper(context), 5),
        ).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Version 1.4.2").assertExists()
        rule.onNodeWithText("Beta updates").performClick()

        rule.waitUntil(5_000) {
            context.getSharedPreferences("team_chat_beta_updates", Context.MODE_PRIVATE).all.values.contains(true)
        }
    }
}
