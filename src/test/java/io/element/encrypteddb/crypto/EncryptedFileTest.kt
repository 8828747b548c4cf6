package io.element.encrypteddb.crypto

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import io.element.android.stubs.keystore.StandInAndroidKeyStore
import java.io.File
import java.io.IOException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncryptedFileTest {
    @Test
    fun `a written file reads back, holds no plain text on disk, and a changed byte fails the read`() {
        StandInAndroidKeyStore.install()
        val file = File(ApplicationProvider.getApplicationContext<Context>().filesDir, "passphrase")
        val encryptedFile = EncryptedFile(file, KeyStoreSecretKeyRepository(), "passphrase_key")
        val secret = "the database passphrase".toByteArray()

        encryptedFile.openFileOutput().use { it.write(secret) }
        assertFalse(String(file.readBytes()).contains("passphrase"))
        assertArrayEquals(secret, encryptedFile.openFileInput().use { it.readAllBytes() })

        val bytes = file.readBytes()
        bytes[bytes.size - 1] = (bytes.last().toInt() xor 1).toByte()
        file.writeBytes(bytes)
        val failed = runCatching { encryptedFile.openFileInput().use { it.readAllBytes() } }.exceptionOrNull()
        assert(failed is IOException) { "read of a changed file: $failed" }
    }
}
