package io.element.android.features.preferences.impl.developer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.cash.molecule.RecompositionMode
import app.cash.molecule.moleculeFlow
import io.element.android.features.enterprise.impl.DefaultEnterpriseService
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPresenter
import io.element.android.features.preferences.impl.tasks.DefaultClearCacheUseCase
import io.element.android.libraries.androidutils.json.DefaultJsonProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.api.room.RoomMembershipObserver
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.matrix.impl.notificationsettings.RustNotificationSettingsService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore
import io.element.android.libraries.preferences.impl.store.DefaultPreferencesDataStoreFactory
import io.element.android.libraries.push.impl.DefaultPushService
import io.element.android.libraries.push.impl.impl.PushDatabaseImpl
import io.element.android.libraries.push.impl.push.pushClientSecret
import io.element.android.libraries.pushproviders.teamchat.TeamChatPushStore
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import okhttp3.OkHttpClient
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeveloperSettingsPresenterTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `marking all chats read waits for the confirmation, then reads each chat's latest message`() = runBlocking<Unit> {
        val alice = StandInAccounts(context).signUp("alice")
        val roomId = alice.createRoom("Plans", null, false, emptyList()).getOrThrow()
        alice.syncService.startSync()
        withTimeout(10_000) { alice.roomListService.allRooms.summaries.first { it.isNotEmpty() } }
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "TeamChat", "1.0", 1)
        val presenter = DeveloperSettingsPresenter(
            AppDeveloperSettingsPresenter(DefaultFeatureFlagService(emptySet()), DefaultAppPreferencesStore(DefaultPreferencesDataStoreFactory(context))),
            DefaultClearCacheUseCase(
                context, alice, CoroutineDispatchers(), OkHttpClient(),
                DefaultPushService(TeamChatPushStore(context), pushClientSecret(context), PushDatabaseImpl(context)),
            ),
            alice.sessionId,
            DefaultEnterpriseService(RoomMembershipObserver(null, null), DefaultJsonProvider(), buildMeta),
            RustNotificationSettingsService(alice),
        )
        val readMarker = "m.receipt.read|${roomId.value}"
        var shown: DeveloperSettingsState? = null
        val screen = launch { moleculeFlow(RecompositionMode.Immediate) { presenter.present() }.collect { shown = it } }
        val state = withTimeout(5_000) { while (shown == null) delay(10); shown!! }
        state.eventSink(DeveloperSettingsEvent.MarkAllRoomsAsRead(needsConfirmation = true))
        delay(200)
        assertNull(alice.getAccountData(readMarker).getOrThrow())
        state.eventSink(DeveloperSettingsEvent.MarkAllRoomsAsRead(needsConfirmation = false))
        withTimeout(10_000) { while (alice.getAccountData(readMarker).getOrThrow() == null) delay(50) }
        screen.cancel()
        alice.syncService.stopSync()
    }
}
