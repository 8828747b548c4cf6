package io.element.android.features.ftue.impl.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.impl.RustMatrixClientFactory
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import java.io.File
import kotlinx.coroutines.runBlocking
import org.gallarel.rustcomponents.sdk.Homeserver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TeamChatPasswordChangerTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `a wrong current password is told apart, the right one changes the password the account signs in with`() = runBlocking {
        val store = DatabaseSessionStore(context)
        val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", "first-secret")
        auth.setHomeserver("https://chat.test")
        val client = MatrixSessionCache(auth).getOrRestore(auth.login("alice", "first-secret").getOrThrow()).getOrThrow()
        val changer = TeamChatPasswordChanger(client)

        assertTrue(changer.changePassword("wrong", "second-secret").exceptionOrNull() is `TeamChatPasswordChangeException$WrongCurrentPassword`)
        assertTrue(changer.changePassword("first-secret", "second-secret").isSuccess)
        assertTrue(auth.login("alice", "first-secret").isFailure)
        assertTrue(auth.login("alice", "second-secret").isSuccess)
    }
}
