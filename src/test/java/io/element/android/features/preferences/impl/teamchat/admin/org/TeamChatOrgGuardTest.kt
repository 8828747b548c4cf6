/*
 * Starts the org guard on a TestScope with an admin and a member and checks its background work.
 * It applies the admin's org caps to the global policy, writes the member's app status to account
 * data, runs the welcome step, and picks up a backup turned on after its first pass. Each test
 * advances virtual time by 21 seconds, then alternates runCurrent on the test scheduler with real
 * 50 ms delays until the server or account data shows the result. tearDown resets the global
 * policy and closes the server.
 */
package io.element.android.features.preferences.impl.teamchat.admin.org

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import io.element.android.features.preferences.impl.teamchat.admin.messaging.DefaultTeamChatDirectMessenger
import io.element.android.features.preferences.impl.teamchat.admin.security.securityScore
import io.element.android.features.preferences.impl.teamchat.admin.welcome.DefaultTeamChatWelcomeMarks
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatOrgAccounts
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.DefaultTeamChatCatalogStore
import io.element.android.libraries.teamchat.TeamChatOrgPolicy
import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkApps
import io.element.android.libraries.teamchat.apps.DefaultTeamChatWorkAppsApi
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import io.element.android.stubs.orgserver.TeamChatOrgServer
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.seconds

@RunWith(RobolectricTestRunner::class)
class TeamChatOrgGuardTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val server = TeamChatOrgServer()

    @After
    fun tearDown() {
        server.close()
        // The policy's preferences and settings are globals, and resetting them keeps the caps
        // applied here out of other tests.
        TeamChatOrgPolicy.preferences = null
        TeamChatOrgPolicy.mutableSettings.value = TeamChatOrgSettings.NONE
    }

    @Test
    fun `the guard keeps the org caps, reports a member's app status and runs the admin's welcome step`() = runBlocking<Unit> {
        // WorkManager.initialize throws if WorkManager is already initialized in the process, and
        // runCatching ignores that failure.
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        val org = TeamChatOrgAccounts(context, server)
        val (admin, member) = org.admin to org.member
        val orgApi = org.orgApi
        // The caps differ from NONE only in maxAutoLockMinutes = 5. The equality check at 441
        // therefore shows the guard copied the admin's settings into the policy.
        val caps = TeamChatOrgSettings.NONE.copy(maxAutoLockMinutes = 5)
        // Welcome is enabled with a "{name}" template, so the guard's welcome step has a message
        // for the member.
        orgApi.putAdminSettings(admin.sessionId, caps, welcomeEnabled = true, welcomeText = "Welcome {name}!").getOrThrow()
        // Recovery is enabled before the guard starts, so the status written for the member has
        // backup_enabled true.
        member.encryptionService.enableRecovery().getOrThrow()

        // Work the guard schedules on this scope advances only when its test scheduler does.
        val scope = TestScope()
        guard(org, scope).start()
        // Moves virtual time 21 seconds ahead, so timed work due within that span runs.
        scope.testScheduler.advanceTimeBy(21.seconds)
        withTimeout(20_000) {
            // The loop ends only when the server has a welcomedTs for the member and the
            // "app.teamchat.status" account data exists. withTimeout caps the wait at 20 s.
            while (server.user(member.sessionId.value)!!.welcomedTs == null || member.getAccountData("app.teamchat.status").getOrNull() == null) {
                scope.testScheduler.runCurrent()
                delay(50)
            }
        }
        assertEquals(caps, TeamChatOrgPolicy.settings.value)
        val status = Json.parseToJsonElement(member.getAccountData("app.teamchat.status").getOrThrow()!!).jsonObject
        // Compares JSON element strings: the version "1.4.0" keeps its quotes and true has none.
        // The version is the one given to BuildMeta in guard().
        assertEquals("\"1.4.0\"" to "true", status["app_version"].toString() to status["backup_enabled"].toString())
        // Cancelling the TestScope stops the guard's work before the next test.
        scope.cancel()
    }

    @Test
    fun `a member who turns the backup on after the guard's first pass has a security score`() = runBlocking<Unit> {
        runCatching { WorkManager.initialize(context, Configuration.Builder().build()) }
        val org = TeamChatOrgAccounts(context, server)
        val scope = TestScope()
        guard(org, scope).start()
        scope.testScheduler.advanceTimeBy(21.seconds)
        // The first pass finds no backup yet and skips the status; then the member's setup turns recovery on.
        repeat(60) { scope.testScheduler.runCurrent().also { delay(50) } }
        org.member.encryptionService.enableRecovery().getOrThrow()
        withTimeout(20_000) {
            // Polls the admin's security report, passing 140, the version code given to BuildMeta.
            // single requires exactly one row for the member.
            while (org.orgApi.getSecurityReport(org.admin.sessionId.value, 140)!!.rows.single { it.userId == org.member.sessionId.value }.status == null) {
                scope.testScheduler.runCurrent()
                delay(50)
            }
        }
        val row = org.orgApi.getSecurityReport(org.admin.sessionId.value, 140)!!.rows.single { it.userId == org.member.sessionId.value }
        // Backup, recovery key and an app as new as the admin's; no verified contact.
        assertEquals(3, securityScore(row.status, 140))
        scope.cancel()
    }

    /**
     * The same TestScope drives both the guard and the session observer, so cancelling it stops
     * both. BuildMeta carries "1.4.0" and 140, the values the assertions check.
     */
    private fun guard(org: TeamChatOrgAccounts, scope: TestScope) = TeamChatOrgGuard(
        scope, context, org.accounts.store, DefaultSessionObserver(org.accounts.store, scope, CoroutineDispatchers()), org.accounts.cache, org.orgApi,
        TeamChatWelcomeRunner(org.orgApi, DefaultTeamChatDirectMessenger(org.accounts.cache), DefaultTeamChatWelcomeMarks(context, org.accounts.cache)),
        BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.4.0", 140), DefaultAppForegroundStateService(),
        DefaultTeamChatWorkApps(context, DefaultTeamChatWorkAppsApi(org.accounts.store)), DefaultTeamChatCatalogStore(context, org.orgApi),
    )
}
