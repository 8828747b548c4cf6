/*
 * Builds the app updates screen from the app's graph for a newly signed-up account, then checks
 * that it shows the running version and that tapping the beta switch is persisted.
 */
package io.element.android.features.preferences.impl.teamchat.updates

import android.content.Context
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class TeamChatAppUpdatesNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the updates screen shows the running version and the beta switch is stored`() {
        // @Config makes the Robolectric application the app's own class, so AppGraph.Impl can be
        // built from it.
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val client = runBlocking { StandInAccounts(app).signUp("alice") }
        // The screen as the session's graph makes it, over the merged presenter's app-updates role (5).
        val node = AppGraph.Impl(app).create(client).nodeFactories().getValue(TeamChatAppUpdatesNode::class)
            .create(BuildContext.root(null), emptyList()).build()
        showContent { ElementTheme { node.View(Modifier) } }

        rule.onNodeWithText("Version 1.2").assertExists()
        // The switch is toggled by clicking its label.
        rule.onNodeWithText("Beta updates").performClick()

        // The preference key isn't checked: any stored true in the team_chat_beta_updates file
        // counts. The write is awaited because it can land after the click returns.
        rule.waitUntil(5_000) {
            app.getSharedPreferences("team_chat_beta_updates", Context.MODE_PRIVATE).all.values.contains(true)
        }
    }
}
