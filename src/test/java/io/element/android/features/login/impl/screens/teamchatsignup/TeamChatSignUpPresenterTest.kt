/*
 * Drives the team-chat sign-up presenter through Molecule against a TeamChatOrgServer, reading
 * each emitted state as a user would. Each test first sets TeamChatConfig's primary homeserver, a
 * global, to that server and gets an invite code from it. The first test walks the code, username
 * and details steps until the new account shows up in TeamChatLoginPassword's pending logins and
 * in the session store. The second holds the code check's HTTP request with latches, so the code
 * can be edited while the check is in flight.
 */
package io.element.android.features.login.impl.screens.teamchatsignup

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.appconfig.TeamChatConfig
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.TeamChatLoginPassword
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.teamchat.DefaultTeamChatPasswordChecker
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class TeamChatSignUpPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server; tearDown
     * closes it.
     */
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    /** An invite code that alice, a member of the org, makes for a newcomer. */
    private fun inviteCode(): String {
        // Registers the user with the server and uses the token addUser returns as the bearer of
        // the code request. The reply's code field is the invite.
        val request = Request.Builder().url("${server.baseUrl}/_team_chat/codes")
            .header("Authorization", "Bearer ${server.addUser("@alice:chat.example")}")
            .post("{}".toRequestBody("application/json".toMediaType())).build()
        val reply = OkHttpClient().newCall(request).execute().use { it.body.string() }
        return Json.parseToJsonElement(reply).jsonObject.getValue("code").jsonPrimitive.content
    }

    @Test
    fun `a typed invite code, a free username and a strong password register the account and sign it in`() = runBlocking {
        // Global setting, written before the presenter is built, so this test's sign-up goes to
        // this test's server.
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        val code = inviteCode()
        val store = DatabaseSessionStore(context)
        val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
        val presenter = TeamChatSignUpPresenter(TeamChatSignUpApi(), auth, DefaultTeamChatPasswordChecker(context))

        // Each step is filled in once and submitted once its check has passed, as a user would.
        val sent = mutableSetOf<TeamChatSignUpEvent>()
        // Sends each event at most once for the whole test, because sent dedupes by event
        // equality. A state emitted again with the same step therefore resends nothing, and a
        // value-equal event such as SubmitCode can never go out twice.
        fun TeamChatSignUpState.once(vararg events: TeamChatSignUpEvent) = events.forEach { if (sent.add(it)) eventSink(it) }
        val password = "Velvet-Harbour-Lantern-93"
        val job = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.onEach { state ->
            when (state.step) {
                TeamChatSignUpStep.Code ->
                    if (state.code.isEmpty()) state.once(TeamChatSignUpEvent.SetCode(code.lowercase())) else state.once(TeamChatSignUpEvent.SubmitCode)
                TeamChatSignUpStep.Username ->
                    if (state.username.isEmpty()) state.once(TeamChatSignUpEvent.SetUsername(" @Bob ")) else if (state.canSubmitUsername) state.once(TeamChatSignUpEvent.SubmitUsername)
                // The first Details state fills all three fields in one go. CreateAccount is sent
                // only on a later state whose canCreateAccount is true, and only once.
                TeamChatSignUpStep.Details -> if (state.canCreateAccount) state.once(TeamChatSignUpEvent.CreateAccount) else state.once(
                    TeamChatSignUpEvent.SetDisplayName("Bob Builder "),
                    TeamChatSignUpEvent.SetPassword(password),
                    TeamChatSignUpEvent.SetConfirmation(password),
                )
            }
        }.launchIn(this)
        // The org back end's sign-up made the account on its chat server, where the app then signed in.
        val bob = SessionId("@bob:chat.example")
        // Polls every 20 ms; after 10 seconds withTimeout throws and the test fails.
        withTimeout(10_000) { while (bob !in TeamChatLoginPassword.pendingLogins) delay(20) }
        job.cancel()

        // The display name was typed as "Bob Builder " and is expected back without the trailing
        // space, with the password exactly as typed.
        assertEquals(TeamChatLoginPassword.PendingLogin(password, "Bob Builder", true), TeamChatLoginPassword.pendingLogins[bob])
        assertEquals(bob.value, store.getLatestSession()?.userId)
    }

    @Test
    fun `an invite code edited while its check runs does not go on with the check's answer`() = runBlocking {
        TeamChatConfig.primaryHomeserverUrl = server.baseUrl
        val code = inviteCode()
        val store = DatabaseSessionStore(context)
        val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
        // The code check's request waits until the code has been edited.
        val asked = CountDownLatch(1)
        val edited = CountDownLatch(1)
        val answered = CountDownLatch(1)
        // Blocking inside the interceptor holds only code-check requests, recognised by
        // registration_token in the path. Every other request passes straight through.
        val httpClient = OkHttpClient.Builder().addInterceptor { chain ->
            val isCodeCheck = "registration_token" in chain.request().url.encodedPath
            if (isCodeCheck) asked.countDown().also { edited.await() }
            chain.proceed(chain.request()).also { if (isCodeCheck) answered.countDown() }
        }.build()
        val presenter = TeamChatSignUpPresenter(TeamChatSignUpApi(httpClient), auth, DefaultTeamChatPasswordChecker(context))
        var state: TeamChatSignUpState? = null
        val job = moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.onEach { state = it }.launchIn(this)
        // Polls the latest state every 20 ms until the condition holds. A state not yet emitted
        // counts as not holding, and the helper fails after 10 seconds.
        suspend fun until(condition: (TeamChatSignUpState) -> Boolean) = withTimeout(10_000) { while (state?.let(condition) != true) delay(20) }

        // Waits only for the first state, so that state!!.eventSink exists.
        until { true }
        state!!.eventSink(TeamChatSignUpEvent.SetCode(code))
        until { it.canSubmitCode }
        state!!.eventSink(TeamChatSignUpEvent.SubmitCode)
        withTimeout(10_000) { while (asked.count > 0) delay(20) }
        // Edits the code while its check is held. Dropping the last character makes it differ from
        // the code being checked.
        state!!.eventSink(TeamChatSignUpEvent.SetCode(code.dropLast(1)))
        edited.countDown()
        // After the answer arrives, 500 ms gives the presenter time to apply it, if it were going
        // to, before the state is read.
        withTimeout(10_000) { while (answered.count > 0) delay(20) }
        delay(500)
        job.cancel()

        // The answer for the old code must neither advance the step nor give the edited code a
        // status, which stays Unknown.
        assertEquals(TeamChatSignUpStep.Code, state!!.step)
        assertEquals(CodeStatus.Unknown, state!!.codeStatus)
    }
}
