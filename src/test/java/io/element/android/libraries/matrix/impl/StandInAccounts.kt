package io.element.android.libraries.matrix.impl

import android.content.Context
import io.element.android.appnav.session.MatrixSessionCache
import io.element.android.libraries.matrix.impl.auth.RustMatrixAuthenticationService
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import java.io.File
import org.gallarel.rustcomponents.sdk.Homeserver

/** The app's own session store, sign-in and session cache over the stand-in homeserver, for tests that sign accounts up. */
class StandInAccounts(context: Context) {
    val store = DatabaseSessionStore(context)
    val auth = RustMatrixAuthenticationService(RustMatrixClientFactory(context.filesDir, store), store)
    val cache = MatrixSessionCache(auth)
    val server: Homeserver = Homeserver.open("chat.test", File(context.filesDir, "sdk"))

    /** The server registers the account; the app then signs in and loads the session. */
    suspend fun signUp(name: String): RustMatrixClient {
        server.register(name, "secret-$name")
        auth.setHomeserver("https://chat.test")
        return cache.getOrRestore(auth.login(name, "secret-$name").getOrThrow()).getOrThrow()
    }
}
