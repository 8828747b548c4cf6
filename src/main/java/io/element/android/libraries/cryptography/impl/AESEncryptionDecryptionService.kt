package io.element.android.libraries.cryptography.impl

/**
 * The AES encryption service the biometric unlock is built with (DefaultBiometricAuthentication takes
 * one); it calls none of its members, so none are written here.
 */
class AESEncryptionDecryptionService
