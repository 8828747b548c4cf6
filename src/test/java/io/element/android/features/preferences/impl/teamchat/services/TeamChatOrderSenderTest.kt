package io.element.android.features.preferences.impl.teamchat.services

import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.matrix.impl.StandInAccounts
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatOrderSenderTest {
    private val accounts = StandInAccounts(ApplicationProvider.getApplicationContext())

    @Test
    fun `orders are left as the draft of the one encrypted direct chat with the admin`() = runBlocking<Unit> {
        val alice = accounts.signUp("alice")
        val sender = TeamChatOrderSender(alice)
        val roomId = sender.prepare("2 licences").getOrThrow()
        assertEquals(roomId, sender.prepare("3 licences").getOrThrow())
        val draft = accounts.server.accountData(alice.sessionId.value, "m.composer_draft|${roomId.value}|")!!
        assertEquals("3 licences", Json.parseToJsonElement(draft).jsonObject["plain_text"]?.jsonPrimitive?.content)
    }
}
