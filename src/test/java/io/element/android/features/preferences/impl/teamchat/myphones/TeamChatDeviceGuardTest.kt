package io.element.android.features.preferences.impl.teamchat.myphones

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.teamchat.devices.TeamChatDeviceRules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
        val (store, cache, phone, tablet) = twoPhones(context, "carol")
        phone.syncService.startSync()

        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val messenger = RustTeamChatToDeviceMessenger()
        val wiper = panicWiper(context, store, cache, scope)
        deviceGuard(context, store, cache, scope, wiper).start()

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
