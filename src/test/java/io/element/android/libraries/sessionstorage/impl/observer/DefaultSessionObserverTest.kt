/*
 * Checks that the session observer passes store changes on to its listeners. A session stored
 * before the observer existed produces no created event, later additions and removals arrive in
 * order, and each removal tells whether any session remains. The unconfined dispatcher runs the
 * observer's coroutines eagerly, so the events are recorded by the time of the assertion, and
 * backgroundScope ends the observer's work when the test finishes.
 */
package io.element.android.libraries.sessionstorage.impl.observer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.sessionstorage.api.observer.SessionListener
import io.element.android.libraries.sessionstorage.impl.DatabaseSessionStore
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class DefaultSessionObserverTest {
    /**
     * Only the user id varies; the data directory is derived from it.
     */
    private fun session(userId: String) = SessionData(userId, "DEVICE", "token", "http://localhost", "PASSWORD", "/tmp/$userId")

    @Test
    fun `listeners hear of added and removed sessions, and whether the last one went`() = runTest {
        val dispatcher = UnconfinedTestDispatcher(testScheduler)
        val store = DatabaseSessionStore(ApplicationProvider.getApplicationContext<Context>())
        // Stored before the observer is built, which is why the expected list has no created event
        // for it.
        store.addSession(session("@existing:localhost"))
        val events = mutableListOf<String>()
        // All three dispatcher slots use the same unconfined test dispatcher that runs on the test
        // scheduler.
        val observer = DefaultSessionObserver(store, backgroundScope, CoroutineDispatchers(dispatcher, dispatcher, dispatcher))
        observer.addListener(object : SessionListener {
            override suspend fun onSessionCreated(userId: String) {
                events += "created $userId"
            }

            override suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean) {
                events += "deleted $userId last=$wasLastSession"
            }
        })

        store.addSession(session("@alice:localhost"))
        // Alice is still stored at this point, so this removal reports last=false, while the next
        // one empties the store and reports last=true.
        store.removeSession("@existing:localhost")
        store.removeSession("@alice:localhost")

        assertEquals(
            listOf("created @alice:localhost", "deleted @existing:localhost last=false", "deleted @alice:localhost last=true"),
            events,
        )
    }
}
