package io.element.android.features.preferences.impl.teamchat.myphones

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.lockscreen.impl.panic.AppDataEraser
import io.element.android.features.lockscreen.impl.panic.DefaultPanicWiper
import io.element.android.features.lockscreen.impl.panic.DefaultTeamChatDecoyMode
import io.element.android.features.logout.impl.DefaultLogoutUseCase
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import io.element.android.libraries.sessionstorage.impl.observer.DefaultSessionObserver
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.devices.TeamChatDeviceRules
import io.element.android.services.appnavstate.impl.DefaultAppForegroundStateService
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamChatDeviceGuardTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a wrong PIN on the account's other phone is shown as an alert, and only an erase naming this phone erases it`() = runBlocking<Unit> {
        val store = DatabaseSessionStore(context)
        val factory = RustMatrixClientFactory(context.filesDir, store)
        val auth = RustMatrixAuthenticationService(factory, store)
        val cache = MatrixSessionCache(auth)
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("carol", "secret-carol")
        auth.setHomeserver("https://chat.test")
        val phone = cache.getOrRestore(auth.login("carol", "secret-carol").getOrThrow()).getOrThrow()
        phone.syncService.startSync()
        auth.login("carol", "secret-carol").getOrThrow()
        val tablet = factory.create(store.getSession("@carol:chat.test")!!)

        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val deviceApi = DefaultTeamChatDeviceApi(store)
        val securityStore = DefaultTeamChatDeviceSecurityStore(context)
        val messenger = RustTeamChatToDeviceMessenger()
        val wiper = DefaultPanicWiper(lazy { DefaultLogoutUseCase(store, cache) }, AppDataEraser(context), scope, CoroutineDispatchers(main = Dispatchers.IO))
        TeamChatDeviceGuard(
            scope, store, DefaultSessionObserver(store, scope, CoroutineDispatchers()), cache, deviceApi, securityStore, messenger,
            DefaultTeamChatNewPhoneApproval(securityStore, deviceApi, messenger), TeamChatRemoteWipe(wiper),
            TeamChatDeviceAlertNotifier(context, DefaultTeamChatDecoyMode()), DefaultAppForegroundStateService(),
        ).start()

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val content = TeamChatDeviceRules.wrongPinContent(System.currentTimeMillis(), "Carol's tablet")
        withTimeout(10_000) {
            while (notifications.allNotifications.isEmpty()) {
                messenger.sendToOwnDevices(tablet, "app.teamchat.device.wrong_pin", listOf(phone.deviceId.value), content)
                delay(300)
            }
        }
        val alert = notifications.allNotifications.single().extras
        assertEquals("Wrong PIN on another phone", alert.getString(Notification.EXTRA_TITLE))
        assertEquals("Someone entered a wrong PIN on Carol's tablet.", alert.getCharSequence(Notification.EXTRA_TEXT).toString())

        fun erase(target: String) = """{"target_device_id":"$target","issued_at":${System.currentTimeMillis()},"nonce":"n-$target"}"""
        messenger.sendToOwnDevices(tablet, "app.teamchat.device.erase", listOf(phone.deviceId.value), erase(tablet.deviceId.value))
        delay(1_000)
        assertFalse(wiper.isWiping.value)
        messenger.sendToOwnDevices(tablet, "app.teamchat.device.erase", listOf(phone.deviceId.value), erase(phone.deviceId.value))
        withTimeout(5_000) { while (!wiper.isWiping.value) delay(50) }
        assertTrue(wiper.isWiping.value)
        phone.syncService.stopSync()
    }
}
