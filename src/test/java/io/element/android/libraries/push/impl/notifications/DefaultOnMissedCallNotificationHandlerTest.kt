package io.element.android.libraries.push.impl.notifications

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.call.api.TeamChatCallKind
import io.element.android.features.call.impl.history.DefaultTeamChatCallHistory
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.impl.StandInAccounts
import io.element.android.libraries.push.impl.push.aliceMessagesBob
import io.element.android.libraries.push.impl.push.awaitNotification
import io.element.android.libraries.push.impl.push.notificationDrawerManager
import io.element.android.services.toolbox.impl.strings.AndroidStringProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultOnMissedCallNotificationHandlerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a call nobody answered is notified in its room and kept in the call history as missed`() = runBlocking<Unit> {
        val accounts = StandInAccounts(context)
        val (alice, bob, roomId) = accounts.aliceMessagesBob()
        val callHistory = DefaultTeamChatCallHistory(context, accounts.cache, CoroutineDispatchers())
        val handler = DefaultOnMissedCallNotificationHandler(
            accounts.cache,
            notificationDrawerManager(context),
            DefaultCallNotificationEventResolver(AndroidStringProvider(context.resources), accounts.cache, callHistory),
        )

        assertTrue(handler.addMissedCallNotification(bob.sessionId, roomId, EventId("\$call"), alice.sessionId, 1_000L, isAudio = true))

        val extras = awaitNotification(context, roomId).notification.extras
        assertEquals("Team", extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Missed call", extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
        val record = callHistory.load(bob.sessionId).value.single()
        assertEquals(TeamChatCallKind.Missed, record.kind)
        assertEquals(roomId.value, record.roomId)
    }
}
