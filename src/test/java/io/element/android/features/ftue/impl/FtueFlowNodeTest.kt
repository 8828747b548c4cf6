package io.element.android.features.ftue.impl

import android.app.Application
import android.os.Looper
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.analytics.impl.AnalyticsOptInNode
import io.element.android.features.analytics.impl.AnalyticsOptInPresenter
import io.element.android.features.ftue.impl.notifications.NotificationsOptInNode
import io.element.android.features.ftue.impl.notifications.NotificationsOptInPresenter
import io.element.android.features.ftue.impl.state.DefaultFtueService
import io.element.android.libraries.architecture.GraphHost
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.permissions.impl.DefaultPermissionStateProvider
import io.element.android.libraries.permissions.impl.DefaultPermissionsStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.services.analytics.noop.NoopAnalyticsService
import io.element.android.features.preferences.impl.analytics.analyticsConsentKey
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FtueFlowNodeTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the first run shows the notifications then the analytics prompt and ends, not to be shown again`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        val permissions = DefaultPermissionStateProvider(app, DefaultPermissionsStore(DefaultPreferencesDataStoreFactory(app)))
        val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(app))
        val service = DefaultFtueService(appPreferences, permissions)
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
        var finished = false
        val callback = object : FtueFlowNode.Callback {
            override fun onFtueFlowFinished() { finished = true }
        }
        val host = GraphHost(
            mapOf(
                NotificationsOptInNode::class to { c, p -> NotificationsOptInNode(c, p, NotificationsOptInPresenter(MainScope(), permissions)) },
                AnalyticsOptInNode::class to { c, p -> AnalyticsOptInNode(c, p, AnalyticsOptInPresenter(buildMeta, NoopAnalyticsService())) },
            ),
        ) { FtueFlowNode(it, listOf(callback), service) }.build()
        showContent { ElementTheme { host.View(Modifier) } }

        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Allow notifications")).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        rule.onNodeWithText("Not now").performClick()
        rule.waitUntil(5_000) { rule.onAllNodes(hasText("Help improve TeamChat")).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        rule.onNodeWithText("Share usage data").performClick()
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); finished }

        assertNull(runBlocking { DefaultFtueService(appPreferences, permissions).nextStep() })
        assertEquals(true, runBlocking { appPreferences.store.data.first()[analyticsConsentKey] })
    }
}
