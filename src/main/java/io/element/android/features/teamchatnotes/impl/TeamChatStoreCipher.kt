package io.element.android.features.teamchatnotes.impl

import io.element.android.features.lockscreen.impl.pin.DefaultTeamChatPinBoundKey
import io.element.android.libraries.teamchat.TeamChatIntroStorage
import io.element.android.libraries.teamchat.TeamChatPinBoundKeyLockedException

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
        return PIN_BOUND + TeamChatIntroStorage.Crypto.encrypt(key, plain)
    }

    fun decrypt(blob: String): ByteArray {
        if (!blob.startsWith(PIN_BOUND)) return keyStoreCrypto.decrypt(blob)
        val key = pinBoundKey.keyOrNull() ?: throw TeamChatPinBoundKeyLockedException("TeamChat: the notes wait for the PIN")
        return TeamChatIntroStorage.Crypto.decrypt(key, blob.removePrefix(PIN_BOUND))
    }

    /** [blob] sealed again with the key store's key. */
    fun resealWithKeyStore(blob: String): String = keyStoreCrypto.encrypt(decrypt(blob))

    fun deleteKey() = keyStoreCrypto.deleteKey()

    private companion object {
        const val PIN_BOUND = "pin:"
    }
}
