/*
 * Runs two signed-in clients of one account against each other to check how TeamChatDeviceGuard
 * handles to-device messages. The phone syncs and runs a guard wired as the app wires it, while
 * the tablet sends messages through RustTeamChatToDeviceMessenger. These are wrong-PIN alerts,
 * erase commands or new-phone approval requests. Results are checked through their effects: posted
 * notifications, the panic wiper's isWiping flag, and approval state in
 * DefaultTeamChatDeviceSecurityStore. Delivery goes through sync and takes time, so the tests
 * resend in loops or wait with fixed delays under timeouts.
 */
package io.element.android.features.preferences.impl.teamchat.myphones

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.matrix.impl.teamchat.RustTeamChatToDeviceMessenger
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceApi
import io.element.android.libraries.teamchat.devices.DefaultTeamChatDeviceSecurityStore
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.devices.TeamChatDeviceRules
import io.element.android.libraries.teamchat.devices.TeamChatNewPhoneApprovalMachine.State
import io.element.android.stubs.orgserver.TeamChatOrgServer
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
    fun `a wrong PIN on the account's other phone is shown as an alert, and only a verified phone's erase naming this phone erases it`() = runBlocking<Unit> {
        val (store, cache, phone, tablet) = twoPhones(context, "carol")
        // Only the phone syncs here; it must sync to receive anything the tablet sends.
        phone.syncService.startSync()

        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        val messenger = RustTeamChatToDeviceMessenger()
        // The wiper is kept in a variable and handed to the guard, so the test can watch the same
        // isWiping flag the guard would raise.
        val wiper = panicWiper(context, store, cache, scope)
        deviceGuard(context, store, cache, scope, wiper).start()

        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The message body carries a timestamp and the sending device's name, which the
        // notification text below quotes.
        val content = TeamChatDeviceRules.wrongPinContent(System.currentTimeMillis(), "Carol's tablet")
        withTimeout(10_000) {
            // Resends every 300 ms until a notification appears, since an early message may go out
            // before the phone's sync picks it up; 10 s bounds the loop.
            while (notifications.allNotifications.isEmpty()) {
                messenger.sendToOwnDevices(tablet, "app.teamchat.device.wrong_pin", listOf(phone.deviceId.value), content)
                delay(300)
            }
        }
        // single() also asserts the loop stopped at exactly one alert.
        val alert = notifications.allNotifications.single().extras
        assertEquals("Wrong PIN on another phone", alert.getString(Notification.EXTRA_TITLE))
        assertEquals("Someone entered a wrong PIN on Carol's tablet.", alert.getCharSequence(Notification.EXTRA_TEXT).toString())

        // Builds an erase body from the target device id, the issue time and a nonce; each send
        // below passes a different nonce.
        fun erase(target: String, nonce: String) = """{"target_device_id":"$target","issued_at":${System.currentTimeMillis()},"nonce":"$nonce"}"""
        // The tablet was never verified: its erase is refused, even naming this phone.
        messenger.sendToOwnDevices(tablet, "app.teamchat.device.erase", listOf(phone.deviceId.value), erase(phone.deviceId.value, "n-1"))
        // A fixed 1 s wait gives the message time to arrive; isWiping still false means it was
        // refused.
        delay(1_000)
        assertFalse(wiper.isWiping.value)
        // Once the tablet unlocked the account's recovery (which verifies it), only an erase naming this phone erases it.
        tablet.encryptionService.recover(phone.encryptionService.enableRecovery().getOrThrow()).getOrThrow()
        // Now verified, the tablet names itself as the target, so the phone must still not wipe.
        messenger.sendToOwnDevices(tablet, "app.teamchat.device.erase", listOf(phone.deviceId.value), erase(tablet.deviceId.value, "n-2"))
        delay(1_000)
        assertFalse(wiper.isWiping.value)
        messenger.sendToOwnDevices(tablet, "app.teamchat.device.erase", listOf(phone.deviceId.value), erase(phone.deviceId.value, "n-3"))
        // Polls every 50 ms for up to 5 s until the erase naming this phone starts the wipe.
        withTimeout(5_000) { while (!wiper.isWiping.value) delay(50) }
        assertTrue(wiper.isWiping.value)
        phone.syncService.stopSync()
    }

    @Test
    fun `a new phone's approval request reaches the account's trusted phone, whose answer lets the new phone in`() = runBlocking<Unit> {
        val server = TeamChatOrgServer()
        // Both phones signed in on the org's chat server; the phone set up recovery.
        val (store, cache, phone, tablet) = twoPhones(context, "erin", server.baseUrl)
        // The key is kept so the new phone can recover with it below and become verified.
        val recoveryKey = phone.encryptionService.enableRecovery().getOrThrow()
        // The new phone runs as its own app: its session cache restores the tablet's session.
        val newPhone = MatrixSessionCache(RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store))
        // Phone and tablet share one session id, the account's user id, which is also used below
        // as userId for the security store.
        val tabletClient = newPhone.getOrRestore(SessionId(phone.sessionId.value)).getOrThrow()
        val userId = phone.sessionId.value
        phone.syncService.startSync()
        tabletClient.syncService.startSync()
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // Each side runs its own guard: the phone's over its cache, and the new phone's over
        // newPhone, so requests and answers cross between two guards.
        val phoneGuard = deviceGuard(context, store, cache, scope).apply { start() }
        deviceGuard(context, store, newPhone, scope).start()

        // The test's own security store is built over the same context the guards were given.
        val securityStore = DefaultTeamChatDeviceSecurityStore(context)
        val approval = DefaultTeamChatNewPhoneApproval(securityStore, DefaultTeamChatDeviceApi(store), RustTeamChatToDeviceMessenger())
        tabletClient.encryptionService.recover(recoveryKey).getOrThrow()
        // After recovery verifies the new phone, this records its approval as Pending before any
        // request is sent.
        approval.onVerifiedWithRecoveryKey(tabletClient)
        assertTrue(securityStore.approvalState(userId, tablet.deviceId.value) is State.Pending)
        val request = withTimeout(10_000) {
            // Resends the request every 300 ms until the phone's guard has stored it, then
            // single() asserts exactly one is pending.
            while (securityStore.pendingApprovalRequests(userId, phone.deviceId.value).isEmpty()) {
                approval.sendRequest(tabletClient)
                delay(300)
            }
            securityStore.pendingApprovalRequests(userId, phone.deviceId.value).single()
        }
        assertEquals("TeamChat Android", request.deviceName)

        // Approving must both flip the new phone's state to Approved and clear it from the phone's
        // pending list.
        phoneGuard.answerApprovalRequest(phone, request, approved = true).getOrThrow()
        withTimeout(10_000) { while (securityStore.approvalState(userId, tablet.deviceId.value) != State.Approved) delay(100) }
        assertTrue(securityStore.pendingApprovalRequests(userId, phone.deviceId.value).isEmpty())
        phone.syncService.stopSync()
        tabletClient.syncService.stopSync()
        server.close()
    }
}
