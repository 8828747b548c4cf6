/*
 * Tests, under Robolectric, how DefaultPinCodeManager binds a key to the PIN, with
 * StandInAndroidKeyStore installed before anything is built. The first test checks that a fresh
 * manager and key object, sharing only the PreferencesLockScreenStore with the ones that set the
 * PIN, open the same key with the right PIN and not with a wrong one. The second checks that the
 * hash kept in the store cannot unwrap that key. The third runs the app's graph to check that a
 * note saved under a PIN still reads after the PIN is deleted and the graph is built anew.
 */
package io.element.android.features.lockscreen.impl.pin

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.features.teamchatnotes.impl.TeamChatNote
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import io.element.android.x.ElementXApplication
import io.element.android.x.di.AppGraph
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class DefaultPinCodeManagerTest {
    @Test
    fun `the PIN-bound key set with the PIN is opened again by that PIN after a restart, not by a wrong one`() = runBlocking {
        StandInAndroidKeyStore.install()
        val store = PreferencesLockScreenStore(ApplicationProvider.getApplicationContext<Context>())
        // This key object is kept only to read the key the PIN was set with, for the comparison at
        // the end.
        val setKey = DefaultTeamChatPinBoundKey()
        DefaultPinCodeManager(store, pinBoundKey = setKey).createPinCode("1357")

        // A second key object and manager on the same store play the app after a restart: the key
        // can reach afterRestart only through verifyPinCode.
        val afterRestart = DefaultTeamChatPinBoundKey()
        val manager = DefaultPinCodeManager(store, pinBoundKey = afterRestart)
        // A wrong PIN must leave the key unopened, so keyOrNull is still null before the right PIN
        // is tried.
        manager.verifyPinCode("2468")
        assertNull(afterRestart.keyOrNull())
        manager.verifyPinCode("1357")
        assertEquals(setKey.keyOrNull()!!, afterRestart.keyOrNull())
    }

    @Test
    fun `the PIN's stored hash does not open the PIN-bound key`() = runBlocking {
        StandInAndroidKeyStore.install()
        val store = PreferencesLockScreenStore(ApplicationProvider.getApplicationContext<Context>())
        val manager = DefaultPinCodeManager(store)
        manager.createPinCode("1357")

        // The text after the last ':' of the encoded PIN, decoded from hex, is the stored hash.
        // Given to unwrap together with the manager's device key, in place of the PIN, it must
        // yield null.
        val storedHash = PinCodeHasher.run { store.getEncodedPinCode()!!.substringAfterLast(':').fromHexOrNull()!! }
        assertNull(PinBoundKeyWrapper.unwrap(store.getWrappedPinBoundKey()!!, storedHash, manager.pinDeviceKey))
    }

    @Test
    @Config(application = ElementXApplication::class)
    fun `a note saved with the PIN still reads after the PIN is removed and the app restarts`() = runBlocking {
        StandInAndroidKeyStore.install()
        val app: ElementXApplication = ApplicationProvider.getApplicationContext()
        val alice = UserId("@alice:example.org")
        // Building a second AppGraph.Impl on the same application for the final read plays a
        // restart, so the note is read back through fresh objects.
        val graph = AppGraph.Impl(app)
        graph.defaultPinCodeManagerProvider().createPinCode("2580")
        graph.defaultTeamChatNotesStoreProvider().save(alice, TeamChatNote(id = "n1", title = "Groceries", body = "milk", createdAt = 1L, updatedAt = 1L))
        // The PIN is deleted after the save, so the read below must not depend on a PIN being set.
        graph.defaultPinCodeManagerProvider().deletePinCode()

        assertEquals("Groceries", AppGraph.Impl(app).defaultTeamChatNotesStoreProvider().get(alice, "n1")?.title)
    }
}
