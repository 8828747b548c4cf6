/*
 * Drives the welcome settings presenter as the admin. It enables the welcome, sets the text
 * "Welcome {name}!" and saves, then waits until the activity reports a sent message. It checks
 * that the close callback ran once and that the member is the only recipient.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.welcome.DefaultTeamChatWelcomeMarks
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatWelcomePresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun `the welcome text saved on the screen is sent to the newcomer and counted as sent today`() = runBlocking<Unit> {
        val org = TeamChatOrgAccounts(context, server)
        val runner = TeamChatWelcomeRunner(org.orgApi, DefaultTeamChatDirectMessenger(org.accounts.cache), DefaultTeamChatWelcomeMarks(context, org.accounts.cache))
        // Counts calls to the close callback passed to the presenter; exactly one is expected
        // after the save.
        var closed = 0
        // Profiles are looked up through the admin's client, with getOrNull turning a failure into
        // null. The runner and the runBlocking scope handle the sending.
        val presenter = TeamChatWelcomePresenter(org.orgApi, org.admin.sessionId.value, { closed++ }, runner, this, { org.admin.getProfile(it).getOrNull() }, {})

        val sent = withTimeout(20_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                when {
                    state.content !is TeamChatOrgAdminContent.Loaded -> Unit
                    // enabled is false until the first edit, so both events are sent together and
                    // the next state carries the text.
                    !state.enabled -> {
                        state.eventSink(TeamChatWelcomeEvent.SetEnabled(true))
                        state.eventSink(TeamChatWelcomeEvent.SetText("Welcome {name}!"))
                    }
                    // Save is sent only while Idle, so it goes out once.
                    state.saveStatus == TeamChatSaveStatus.Idle -> state.eventSink(TeamChatWelcomeEvent.Save)
                }
                // activity.sent can be null. orEmpty treats null as nothing sent yet, so
                // collection continues.
                state.activity.sent.orEmpty().isNotEmpty()
            }.activity.sent!!
        }
        assertEquals(1, closed)
        // The member is the only recipient; the admin who saved is not welcomed.
        assertEquals(listOf(org.member.sessionId.value), sent.map { it.userId })
    }
}
