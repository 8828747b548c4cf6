/*
 * Checks problem reporting against a local org server. User reports go through BugReportPresenter
 * and the bug report screen; crash reports go through the uncaught exception handler and the saved
 * crash store. One TeamChatProblemReports is shared by the tests and built from release build
 * info, the crash store and a sender that reaches the server through the stored session, so each
 * test first stores a session for the reporting user. Log lines reach reports through a Timber
 * tree that is planted in the test and removed in tearDown, and every check reads what the server
 * received.
 */
package io.element.android.features.rageshake.impl.teamchat

import androidx.compose.ui.Modifier
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.build
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.rageshake.impl.bugreport.BugReportNode
import io.element.android.features.rageshake.impl.bugreport.BugReportPresenter
import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.features.rageshake.impl.crash.VectorUncaughtExceptionHandler
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.designsystem.showContent
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class TeamChatProblemReportsTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val server = TeamChatOrgServer()
    private val sessionStore = DatabaseSessionStore(ApplicationProvider.getApplicationContext())
    private val crashStore = PreferencesCrashDataStore(DefaultPreferencesDataStoreFactory(ApplicationProvider.getApplicationContext()))
    /**
     * Release build info; the crash handler below is given the same version code and name.
     */
    private val reports = TeamChatProblemReports(
        BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.2.3", 7),
        crashStore,
        DefaultTeamChatProblemReportSender({ OkHttpClient() }, sessionStore),
    )
    private val securityLevel = DefaultTeamChatSecurityLevel(ApplicationProvider.getApplicationContext())

    @After
    fun tearDown() {
        // uprootAll removes the log buffer tree, so it isn't planted twice by a later test.
        Timber.uprootAll()
        server.close()
    }

    @Test
    fun `a problem report sent with its logs reaches the org server scrubbed, and a report with nothing in it is refused`() = runBlocking {
        sessionStore.addSession(SessionData("@ann:chat.example", "D", server.addUser("@ann:chat.example"), server.baseUrl, "password", ""))
        Timber.plant(TeamChatLogBuffer.instance)
        // The log line names another user, so the scrubbing can be checked in the sent logs.
        Timber.i("Sync failed for @bob:chat.example")

        // The test's own runBlocking scope is handed in, so sends run inside it.
        val presenter = BugReportPresenter(reports, this, securityLevel)
        // Each branch waits for a matching state and fires events, and the next emission decides
        // the next step; collection ends at a Success.
        moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
            when {
                // Sent with nothing in it first: refused.
                state.sending is AsyncAction.Uninitialized && state.description.isEmpty() ->
                    state.eventSink(`TeamChatReportProblemEvent$Send`.INSTANCE)
                // The empty send failed with TeamChatReportEmptyException; the description and
                // logs are then set and the error cleared, and the last branch expects sending
                // back at Uninitialized.
                state.sending is AsyncAction.Failure -> {
                    assertTrue((state.sending as AsyncAction.Failure).error is TeamChatReportEmptyException)
                    state.eventSink(`TeamChatReportProblemEvent$SetDescription`("The chat list stays empty"))
                    state.eventSink(`TeamChatReportProblemEvent$SetIncludeLogs`(true))
                    state.eventSink(`TeamChatReportProblemEvent$ClearError`.INSTANCE)
                }
                state.sending is AsyncAction.Uninitialized && state.includeLogs ->
                    state.eventSink(`TeamChatReportProblemEvent$Send`.INSTANCE)
            }
            state.sending is AsyncAction.Success
        }

        // single() also shows that the refused empty report never reached the server.
        val received = server.problemReports.single()
        assertEquals("@ann:chat.example", received["user_id"]!!.jsonPrimitive.content)
        val report = received["report"]!!.jsonObject
        assertEquals("user", report["kind"]!!.jsonPrimitive.content)
        assertEquals("The chat list stays empty", report["description"]!!.jsonPrimitive.content)
        val logs = report["logs"]!!.jsonArray.map { it.jsonPrimitive.content }
        // The other user's id must come out as @[user] in the sent log line.
        assertTrue(logs.any { it.endsWith("Sync failed for @[user]") })
    }

    @Test
    fun `a crash is kept until the next start reports it, then forgotten`() = runBlocking {
        sessionStore.addSession(SessionData("@ann:chat.example", "D", server.addUser("@ann:chat.example"), server.baseUrl, "password", ""))
        var handedOn: Throwable? = null
        // The app info carries the same version code and name as the BuildMeta above.
        val handler = VectorUncaughtExceptionHandler(crashStore, TeamChatAppInfo(7, "1.2.3", "release"))
        // previousHandler catches what is handed on, so the test thread survives and the
        // pass-through can be checked.
        handler.previousHandler = Thread.UncaughtExceptionHandler { _, e -> handedOn = e }
        val crash = IllegalStateException("boom")
        handler.uncaughtException(Thread.currentThread(), crash)
        // The crash is saved and then passed to the previous handler unchanged.
        assertEquals(crash, handedOn)

        // The next start: the saved crash is sent once and then cleared.
        assertTrue(reports.hasSavedCrash())
        // sendCrashReport returns a Result; after it succeeds the saved crash is gone, so a later
        // start won't send it again.
        assertTrue(reports.sendCrashReport().isSuccess)
        assertFalse(reports.hasSavedCrash())
        val sent = server.problemReports.single()["report"]!!.jsonObject
        assertEquals("crash", sent["kind"]!!.jsonPrimitive.content)
        // The exception is reported by its class's full name.
        assertEquals(IllegalStateException::class.java.name, sent["crash"]!!.jsonObject["exception"]!!.jsonPrimitive.content)
    }

    @Test
    fun `the bug report screen sends the typed description with the logs, then closes`() {
        runBlocking { sessionStore.addSession(SessionData("@ann:chat.example", "D", server.addUser("@ann:chat.example"), server.baseUrl, "password", "")) }
        var done = false
        val callback = object : BugReportNode.Callback {
            override fun onDone() { done = true }
        }
        // Sends run on an IO scope that the test doesn't own; the callback's onDone is how the
        // test sees the screen finish.
        val node = BugReportNode(BuildContext.root(null), listOf(callback), BugReportPresenter(reports, CoroutineScope(Dispatchers.IO), securityLevel)).build()
        showContent { ElementTheme { node.View(Modifier) } }

        // The description field is found as the node that accepts text input.
        rule.onNode(hasSetTextAction()).performTextInput("Calls drop after a minute")
        rule.onNodeWithText("Send the app's logs").performClick()
        rule.onNodeWithText("Send report").performClick()
        // The server is read only after onDone, as the screen is expected to close once the report
        // has gone out.
        rule.waitUntil(15_000) { done }
        val report = server.problemReports.single()["report"]!!.jsonObject
        assertEquals("Calls drop after a minute", report["description"]!!.jsonPrimitive.content)
        // The logs switch was turned on, so the report must carry a logs entry.
        assertTrue(report.containsKey("logs"))
    }
}
