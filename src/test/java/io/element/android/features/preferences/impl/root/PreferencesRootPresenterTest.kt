package io.element.android.features.preferences.impl.root

import android.content.Context
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.preferences.impl.userstatus.UserStatusPresenter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.developerModeKey
import io.element.android.libraries.preferences.impl.store.otherAccountsExpandedKey
import io.element.android.libraries.teamchat.DefaultTeamChatSecurityLevel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PreferencesRootPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the list shows the other account, and taps on the version and the accounts section are stored`() = runBlocking {
        val accounts = StandInAccounts(context)
        accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))
        val presenter = PreferencesRootPresenter(
            bob, appPreferences, accounts.store, DefaultTeamChatSecurityLevel(context),
            DefaultVersionFormatter(BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.4", 14)),
            UserStatusPresenter(bob, context.resources),
        )
        var tapped = false
        var toggled = false
        val state = withTimeout(10_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (!tapped) {
                    tapped = true
                    repeat(VERSION_TAPS_FOR_DEVELOPER_MODE) { state.eventSink(PreferencesRootEvent.OnVersionInfoClick) }
                } else if (state.showDeveloperSettings && !toggled) {
                    toggled = true
                    state.eventSink(PreferencesRootEvent.ToggleOtherAccountsExpanded)
                }
                toggled && state.isOtherAccountsSectionExpanded && state.otherSessions.isNotEmpty()
            }
        }
        assertEquals(listOf("@alice:chat.test"), state.otherSessions.map { it.userId.value })
        assertEquals("TeamChat 1.4 (14)", state.version)
        val stored = appPreferences.store.data.first()
        assertEquals(true, stored[developerModeKey])
        assertEquals(true, stored[otherAccountsExpandedKey])
    }
}
