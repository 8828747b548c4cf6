/*
 * Exercises two first-run pieces against a homeserver opened from the Rust SDK bindings under the
 * app's files directory: the profile-picture gate and the password changer. signIn registers alice
 * there, points the auth service at it and restores a client through MatrixSessionCache. Both
 * tests start from that client, and the second reuses the auth service to try logins after the
 * change.
 */
package io.element.android.features.ftue.impl.teamchat

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.features.ftue.impl.teamchat.avatar.DefaultTeamChatProfilePictureGate
import io.element.android.libraries.matrix.impl.RustMatrixClient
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
class TeamChatFirstRunTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val store = DatabaseSessionStore(context)
    /**
     * The same store and auth service serve signIn and the later login checks of the second test.
     */
    private val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)

    /** Registers alice on the Matrix stand-in and signs her in. */
    private suspend fun signIn(password: String): RustMatrixClient {
        // Opens the SDK's local homeserver named chat.test, whose data sits in the sdk folder of
        // the files directory, and registers the user there.
        Homeserver.open("chat.test", File(context.filesDir, "sdk")).register("alice", password)
        auth.setHomeserver("https://chat.test")
        // The login result is restored into a client through the session cache, and either step
        // failing throws.
        return MatrixSessionCache(auth).getOrRestore(auth.login("alice", password).getOrThrow()).getOrThrow()
    }

    @Test
    fun `the first run asks for a profile picture until the account has one, and keeps its decision`() = runBlocking {
        val client = signIn("secret-alice")
        val gate = DefaultTeamChatProfilePictureGate(client)
        // A gate made before the account has an avatar asks for one.
        assertTrue(gate.isRequired())
        client.uploadAvatar("image/png", byteArrayOf(1, 2, 3)).getOrThrow()
        // The same gate keeps its first decision even after the upload.
        assertTrue(gate.isRequired())
        // A new gate for the same client sees the avatar and no longer asks.
        assertFalse(DefaultTeamChatProfilePictureGate(client).isRequired())
    }

    @Test
    fun `a wrong current password is told apart, the right one changes the password the account signs in with`() = runBlocking {
        val changer = TeamChatPasswordChanger(signIn("first-secret"))
        // A wrong current password fails with the WrongCurrentPassword subtype, not some other
        // error.
        assertTrue(changer.changePassword("wrong", "second-secret").exceptionOrNull() is `TeamChatPasswordChangeException$WrongCurrentPassword`)
        assertTrue(changer.changePassword("first-secret", "second-secret").isSuccess)
        // After the change the old password no longer logs in and the new one does.
        assertTrue(auth.login("alice", "first-secret").isFailure)
        assertTrue(auth.login("alice", "second-secret").isSuccess)
    }
}
