package io.element.android.features.call.impl.ui

import io.element.android.libraries.audio.impl.DefaultAudioFocus
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.call.api.CallData
import io.element.android.features.call.impl.pip.PictureInPicturePresenter
import io.element.android.features.call.impl.utils.TeamChatCallConfig
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.network.useragent.DefaultUserAgentProvider
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.callapp.StandInCallApp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ElementCallActivityTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun `the call screen loads the call's page for its room, joins the call and hangs up`() {
        val app: Application = ApplicationProvider.getApplicationContext()
        StandInCallApp().use { callApp ->
            TeamChatCallConfig.callAppUrl = callApp.baseUrl
            val accounts = StandInAccounts(app)
            val alice = runBlocking { accounts.signUp("alice") }
            val room = runBlocking { alice.createRoom("Design team", null, false, emptyList()).getOrThrow() }
            val foreground = DefaultAppForegroundStateService()
            val userAgent = DefaultUserAgentProvider(BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.2.3", 7), RustSdkMetadata())
            val intent = Intent(app, ElementCallActivity::class.java)
                .putExtra("EXTRA_CALL_TYPE", CallData(alice.sessionId.value, room.value, isAudioCall = true))
            val controller = Robolectric.buildActivity(ElementCallActivity::class.java, intent)
            // as the app's graph injects the activity
            controller.get().presenterFactory = CallScreenPresenter.Factory { callData, navigator ->
                CallScreenPresenter(callData, navigator, DefaultLanguageTagProvider(), userAgent, accounts.cache, foreground)
            }
            controller.get().pictureInPicturePresenter = PictureInPicturePresenter(app)
            controller.get().audioFocus = DefaultAudioFocus(app)
            controller.get().consoleMessageLogger = ConsoleMessageLogger()
            controller.setup()

            settled { findWebView(controller.get().window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
            val webView = findWebView(controller.get().window.decorView)!!
            val page = StandInCallApp.Page(shadowOf(webView).lastLoadedUrl)
            val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
            assertEquals(room.value, loaded.getQueryParameter("roomId"))
            assertEquals(alice.deviceId.value, loaded.getQueryParameter("deviceId"))
            assertTrue(shadowOf(webView).lastLoadedUrl.startsWith(callApp.baseUrl))

            // the loaded page is ready: the app asks to join and the page answers
            val bridge = shadowOf(webView).getJavascriptInterface(CallWebMessageBridge.NAME) as CallWebMessageBridge
            bridge.postMessage(page.onLoad())
            settled { shadowOf(webView).lastEvaluatedJavascript != null }
            bridge.postMessage(page.run(shadowOf(webView).lastEvaluatedJavascript)!!)
            settled { rule.onAllNodesWithText("Calling…").fetchSemanticsNodes().isNotEmpty() }
            assertTrue(foreground.isInCall.value)

            rule.onNodeWithText("Hang up").performClick()
            settled { shadowOf(webView).lastEvaluatedJavascript.contains("hangup") }
            bridge.postMessage(page.run(shadowOf(webView).lastEvaluatedJavascript)!!)
            settled { controller.get().isFinishing }
        }
    }

    /** The web view's messages reach the app through the main looper: it runs between the checks. */
    private fun settled(done: () -> Boolean) = rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    private fun findWebView(view: View): TeamChatCallWebView? = when (view) {
        is TeamChatCallWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
