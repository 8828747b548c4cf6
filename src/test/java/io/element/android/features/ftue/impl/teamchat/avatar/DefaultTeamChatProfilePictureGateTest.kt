package io.element.android.features.ftue.impl.teamchat.avatar

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultTeamChatProfilePictureGateTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `the first run asks for a profile picture until the account has one, and keeps its decision`() = runBlocking {
        val store = DatabaseSessionStore(context)
        val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "secret-alice")
        auth.setHomeserver("https://chat.test")
        val client = MatrixSessionCache(auth).getOrRestore(auth.login("alice", "secret-alice").getOrThrow()).getOrThrow()

        val gate = DefaultTeamChatProfilePictureGate(client)
        assertTrue(gate.isRequired())
        client.uploadAvatar("image/png", byteArrayOf(1, 2, 3)).getOrThrow()
        assertTrue(gate.isRequired())
        assertFalse(DefaultTeamChatProfilePictureGate(client).isRequired())
    }
}
