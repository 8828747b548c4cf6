package io.element.android.libraries.cryptography.impl

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import dev.zacsweers.metro.internal.Factory
import java.security.KeyStore
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * AES keys kept in the Android keystore under an alias: the key is made on first use and the same
 * one is returned after that. A key that requires user authentication can only be used right after
 * the user authenticated (with a biometric or the screen lock).
 */
class KeyStoreSecretKeyRepository {
    fun getOrCreateKey(alias: String, requiresUserAuthentication: Boolean): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        (keyStore.getEntry(alias, null) as? KeyStore.SecretKeyEntry)?.let { return it.secretKey }
        val spec = KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            .setKeySize(256)
            .setUserAuthenticationRequired(requiresUserAuthentication)
            .build()
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE).apply { init(spec) }.generateKey()
    }

    /** Deletes the key under [alias], so that the next [getOrCreateKey] makes a new one. */
    fun deleteKey(alias: String) {
        KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }.deleteEntry(alias)
    }

    private companion object {
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
    }

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<KeyStoreSecretKeyRepository> {
        override fun invoke(): KeyStoreSecretKeyRepository = KeyStoreSecretKeyRepository()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
