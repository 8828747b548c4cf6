package io.element.android.libraries.fullscreenintent.impl

import android.provider.Settings
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.features.home.impl.HomeFlowNode
import io.element.android.features.home.impl.NoHomeNavigation
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = ElementXApplication::class)
class FullScreenIntentPermissionsPresenterTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `home's list shows the banner while the permission is missing, it opens the settings page and a dismissal hides it`() {
        val app = RuntimeEnvironment.getApplication() as ElementXApplication
        val client = runBlocking { StandInAccounts(app).signUp("alice") }
        runBlocking { client.createRoom("Lunch", null, false, emptyList()).getOrThrow(); client.syncService.startSync().getOrThrow() }
        // The home flow as the session's graph makes it; its room list takes the merged presenter's full-screen-intent role.
        val nodes = AppGraph.Impl(app).create(client).nodeFactories()
        // GraphHost takes each factory adapted to a (BuildContext, plugins) function, plus a root
        // builder that makes the HomeFlowNode with the NoHomeNavigation plugin; build() then
        // creates the node.
        val host = GraphHost(nodes.mapValues { (_, factory) -> { bc: BuildContext, plugins: List<Plugin> -> factory.create(bc, plugins) } }) { bc ->
            nodes.getValue(HomeFlowNode::class).create(bc, listOf(NoHomeNavigation)) as HomeFlowNode
        }.build()
        showContent { host.View(Modifier) }
        val title = hasText("Calls on the lock screen")
        // The recovery banner comes first; once it is dismissed, the full-screen intent banner shows.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Recovery is not set up")).fetchSemanticsNodes().isNotEmpty() }
        // Only the recovery banner is up at this point, so this matches a single Dismiss button.
        rule.onNodeWithContentDescription("Dismiss").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(title).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Open settings").performClick()
        // The click starts an activity rather than showing UI, and Robolectric's shadow
        // application keeps the started intent so its action can be checked.
        assertEquals(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, shadowOf(app).nextStartedActivity.action)
        // The recovery banner is already gone, so this Dismiss belongs to the full-screen-intent
        // banner.
        rule.onNodeWithContentDescription("Dismiss").performClick()
        rule.waitUntil(10_000) { rule.onAllNodes(title).fetchSemanticsNodes().isEmpty() }
        runBlocking { client.syncService.stopSync() }
    }
}
