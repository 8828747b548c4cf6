/*
 * Drives one audio call from start to end under Robolectric. The call entry point starts
 * ElementCallActivity for a room, and the test checks the URL its call web view loads. It then
 * answers the page's side of the message bridge by hand, first to join and later to hang up.
 * Between those steps it checks the in-call flag, and that a trip to the background during the
 * call leaves the PIN lock screen unlocked. TeamChatCallConfig.callAppUrl and Homeserver.serve set
 * shared state, and the last line clears the server mapping again.
 */
package io.element.android.features.call.impl.ui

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
import io.element.android.features.call.impl.DefaultElementCallEntryPoint
import io.element.android.features.call.impl.utils.DefaultActiveCallManager
import io.element.android.features.call.impl.utils.TeamChatCallConfig
import io.element.android.features.lockscreen.api.LockScreenLockState
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.stubs.callapp.StandInCallApp
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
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
    fun `the call screen loads the call's page for its room, joins the call, which keeps the app unlocked in the background, and hangs up`() {
        val app: ElementXApplication = ApplicationProvider.getApplicationContext()
        StandInCallApp().use { callApp ->
            TeamChatCallConfig.callAppUrl = callApp.baseUrl
            val accounts = StandInAccounts(app)
            val alice = runBlocking { accounts.signUp("alice") }
            val room = runBlocking { alice.createRoom("Design team", null, false, emptyList()).getOrThrow() }
            // The app's graph opens the account again from the chat server it signed in at.
            Homeserver.serve("https://chat.test") { accounts.server }
            StandInAndroidKeyStore.install()
            val lockScreen = app.graph.defaultLockScreenServiceProvider()
            runBlocking { app.graph.defaultPinCodeManagerProvider().createPinCode("2580") }
            // Waits for the lock screen service to report the PIN as set, so that unlock() acts on
            // a lock that has a PIN and the later Unlocked check tests something.
            settled { lockScreen.isPinCodeSet == true }
            lockScreen.unlock()
            // started as the entry point starts it; the app's graph fills its fields
            DefaultElementCallEntryPoint(app, DefaultActiveCallManager(app)).startCall(CallData(alice.sessionId.value, room.value, isAudioCall = true))
            // The entry point only starts an activity through the app context. Robolectric records
            // that intent, nextStartedActivity hands it to buildActivity, and setup runs the
            // activity through create, start and resume.
            val controller = Robolectric.buildActivity(ElementCallActivity::class.java, shadowOf(app).nextStartedActivity).setup()

            // The web view is created and loads its page only after the activity settles, so the
            // test polls the view tree until a URL has been loaded.
            settled { findWebView(controller.get().window.decorView)?.let { shadowOf(it).lastLoadedUrl } != null }
            val webView = findWebView(controller.get().window.decorView)!!
            val page = StandInCallApp.Page(shadowOf(webView).lastLoadedUrl)
            // The page gets the room id and the device id as query parameters of the loaded URL.
            val loaded = Uri.parse(shadowOf(webView).lastLoadedUrl)
            assertEquals(room.value, loaded.getQueryParameter("roomId"))
            assertEquals(alice.deviceId.value, loaded.getQueryParameter("deviceId"))
            assertTrue(shadowOf(webView).lastLoadedUrl.startsWith(callApp.baseUrl))

            // the loaded page is ready: the app asks to join and the page answers
            val bridge = shadowOf(webView).getJavascriptInterface(CallWebMessageBridge.NAME) as CallWebMessageBridge
            // The page speaks first. Its load message makes the app evaluate a join script in the
            // web view, and page.run answers that script; the !! fails the test if the page has no
            // answer.
            bridge.postMessage(page.onLoad())
            settled { shadowOf(webView).lastEvaluatedJavascript != null }
            bridge.postMessage(page.run(shadowOf(webView).lastEvaluatedJavascript)!!)
            settled { rule.onAllNodesWithText("Calling…").fetchSemanticsNodes().isNotEmpty() }
            // isInCall must already be true before the background trip, or the unlock check below
            // would not test the in-call case.
            assertTrue(controller.get().appForegroundStateService.isInCall.value)
            // onStart and then onStop play the app coming to the foreground and going back to the
            // background. The sleeps give the lock screen service time to react, and lockState
            // staying Unlocked shows that the call kept the app from locking.
            controller.get().appForegroundStateService.lifecycleObserver.onStart(controller.get())
            Thread.sleep(200)
            controller.get().appForegroundStateService.lifecycleObserver.onStop(controller.get())
            Thread.sleep(500)
            assertEquals(LockScreenLockState.Unlocked, lockScreen.lockState.value)

            rule.onNodeWithText("Hang up").performClick()
            // Hanging up also goes through the page. The app evaluates a script that contains
            // hangup, and the page's answer to it is what makes the activity finish.
            settled { shadowOf(webView).lastEvaluatedJavascript.contains("hangup") }
            bridge.postMessage(page.run(shadowOf(webView).lastEvaluatedJavascript)!!)
            settled { controller.get().isFinishing }
            Homeserver.serve("https://chat.test", null)
        }
    }

    /** The web view's messages reach the app through the main looper: it runs between the checks. */
    private fun settled(done: () -> Boolean) = rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); done() }

    /**
     * Searches the view tree depth first, in child order, and returns the first
     * TeamChatCallWebView found, or null while none is attached.
     */
    private fun findWebView(view: View): TeamChatCallWebView? = when (view) {
        is TeamChatCallWebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}
