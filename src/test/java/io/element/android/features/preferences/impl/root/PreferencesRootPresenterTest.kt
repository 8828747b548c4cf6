/*
 * Drives the settings list presenter through molecule. Events are sent from inside the collector's
 * predicate, and the test waits for the states they produce. The stored app preferences are read
 * at the end. The presenter is built for Bob, the second of two signed-up accounts, so Alice is
 * expected as the only other session. A second molecule flow turns off last-seen sharing through
 * the account state.
 */
package io.element.android.features.preferences.impl.root

import android.content.Context
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.preferences.impl.store.developerModeKey
import io.element.android.libraries.preferences.impl.store.otherAccountsExpandedKey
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
    fun `the list shows the other account, taps on the version and the accounts section are stored, and last seen is switched off`() = runBlocking {
        val accounts = StandInAccounts(context)
        accounts.signUp("alice")
        val bob = accounts.signUp("bob")
        val appPreferences = DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))
        val presenter = preferencesRootPresenterOf(context, bob, accounts.store, BuildMeta(BuildType.RELEASE, false, "TeamChat", "1.4", 14), appPreferences)
        var tapped = false
        var toggled = false
        // The predicate runs on every emitted state. The first state triggers the version taps,
        // and a later state with developer settings shown triggers one toggle. Collection stops
        // once the section is expanded and other sessions have loaded. The two flags keep each
        // event from being sent again on later states.
        val state = withTimeout(30_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                if (!tapped) {
                    tapped = true
                    // The next branch waits for showDeveloperSettings to appear after these
                    // VERSION_TAPS_FOR_DEVELOPER_MODE taps.
                    repeat(VERSION_TAPS_FOR_DEVELOPER_MODE) { state.eventSink(PreferencesRootEvent.OnVersionInfoClick) }
                } else if (state.showDeveloperSettings && !toggled) {
                    toggled = true
                    state.eventSink(PreferencesRootEvent.ToggleOtherAccountsExpanded)
                }
                toggled && state.isOtherAccountsSectionExpanded && state.otherSessions.isNotEmpty()
            }
        }
        // The account's last seen is shared until its switch turns it off.
        withTimeout(30_000) {
            moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.first { state ->
                val account = state.preferencesAccountState!!
                // setLastSeenShared is called only while the value is still true, so
                // recompositions after the change send nothing more.
                if (account.isLastSeenShared) account.setLastSeenShared(false)
                !account.isLastSeenShared
            }
        }
        // Bob's own session is not among the other sessions, leaving only Alice.
        assertEquals(listOf("@alice:chat.test"), state.otherSessions.map { it.userId.value })
        assertEquals("TeamChat 1.4 (14)", state.version)
        val stored = appPreferences.store.data.first()
        // Both the version taps and the toggle must be persisted. Developer mode and the expanded
        // section are read from the same appPreferences store the presenter was given.
        assertEquals(true, stored[developerModeKey])
        assertEquals(true, stored[otherAccountsExpandedKey])
    }
}
