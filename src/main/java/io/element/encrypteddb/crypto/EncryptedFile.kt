package io.element.encrypteddb.crypto

import io.element.android.libraries.cryptography.impl.KeyStoreSecretKeyRepository
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.spec.GCMParameterSpec

/**
 * A file whose content is encrypted with AES-GCM under the key store's key [keyAlias]: each write
 * starts with a fresh IV, and a read of content changed on disk fails.
 */
class EncryptedFile(
    private val file: File,
    private val secretKeyRepository: KeyStoreSecretKeyRepository,
    private val keyAlias: String,
) {
    fun openFileOutput(): EncryptedFileOutputStream {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeyRepository.getOrCreateKey(keyAlias, false))
        val output = FileOutputStream(file)
        output.write(cipher.iv)
        return EncryptedFileOutputStream(output.fd, CipherOutputStream(output, cipher))
    }

    fun openFileInput(): EncryptedFileInputStream {
        val input = FileInputStream(file)
        val iv = input.readNBytes(IV_SIZE)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, secretKeyRepository.getOrCreateKey(keyAlias, false), GCMParameterSpec(TAG_BITS, iv))
        return EncryptedFileInputStream(input.fd, CipherInputStream(input, cipher))
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        const val TAG_BITS = 128
    }
}
