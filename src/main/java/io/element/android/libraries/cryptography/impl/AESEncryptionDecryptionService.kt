package io.element.android.libraries.cryptography.impl

import dev.zacsweers.metro.internal.Factory

/**
 * The AES encryption service the biometric unlock is built with (DefaultBiometricAuthentication takes
 * one); it calls none of its members, so none are written here.
 */
class AESEncryptionDecryptionService {
    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory : Factory<AESEncryptionDecryptionService> {
        override fun invoke(): AESEncryptionDecryptionService = AESEncryptionDecryptionService()

        companion object {
            @JvmField val INSTANCE = MetroFactory()
        }
    }
}
