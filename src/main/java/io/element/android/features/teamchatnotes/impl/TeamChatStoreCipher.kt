package io.element.android.features.teamchatnotes.impl

import android.util.Base64
import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.libraries.teamchat.TeamChatIntroStorage
import io.element.android.libraries.teamchat.TeamChatPinBoundKeyLockedException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec

/**
 * Seals the notes files. While the lock screen's PIN has opened [pinBoundKey], a file is sealed with that key (marked
 * [PIN_BOUND]); otherwise with the key store's key ([keyStoreCrypto]). A file sealed with the PIN-bound key can't be
 * read while the key is closed: [decrypt] throws [TeamChatPinBoundKeyLockedException], and the store waits for the PIN.
 */
class TeamChatStoreCipher(
    private val pinBoundKey: DefaultTeamChatPinBoundKey,
    private val keyStoreCrypto: TeamChatIntroStorage.Crypto,
) {
    fun encrypt(plain: ByteArray): String {
        val key = pinBoundKey.keyOrNull() ?: return keyStoreCrypto.encrypt(plain)
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv)) }
        return PIN_BOUND + Base64.encodeToString(iv + cipher.doFinal(plain), Base64.NO_WRAP)
    }

    fun decrypt(blob: String): ByteArray {
        if (!blob.startsWith(PIN_BOUND)) return keyStoreCrypto.decrypt(blob)
        val key = pinBoundKey.keyOrNull() ?: throw TeamChatPinBoundKeyLockedException("TeamChat: the notes wait for the PIN")
        val bytes = Base64.decode(blob.removePrefix(PIN_BOUND), Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION).apply { init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE)) }
        return cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE)
    }

    fun deleteKey() = keyStoreCrypto.deleteKey()

    private companion object {
        const val PIN_BOUND = "pin:"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
    }
}
