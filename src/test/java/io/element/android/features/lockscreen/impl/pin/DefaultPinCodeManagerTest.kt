package io.element.android.features.lockscreen.impl.pin

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import io.element.android.features.lockscreen.impl.storage.PreferencesLockScreenStore
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultPinCodeManagerTest {
    @Test
    fun `the PIN-bound key set with the PIN is opened again by that PIN after a restart, not by a wrong one`() = runBlocking {
        StandInAndroidKeyStore.install()
        val store = PreferencesLockScreenStore(ApplicationProvider.getApplicationContext<Context>())
        val setKey = DefaultTeamChatPinBoundKey()
        DefaultPinCodeManager(store, pinBoundKey = setKey).createPinCode("1357")

        val afterRestart = DefaultTeamChatPinBoundKey()
        val manager = DefaultPinCodeManager(store, pinBoundKey = afterRestart)
        manager.verifyPinCode("2468")
        assertNull(afterRestart.keyOrNull())
        manager.verifyPinCode("1357")
        assertEquals(setKey.keyOrNull()!!, afterRestart.keyOrNull())
    }
}
