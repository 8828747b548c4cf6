package io.element.android.features.lockscreen.impl.pin

import io.element.android.features.lockscreen.impl.pin.PinCodeHasher.fromHexOrNull
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Wraps a key so that both the stretched PIN token and this device's key are needed to recover it.
 *
 * Format: `pbk1:<pinsaltHex>:<aesNonceHex>:<ciphertextHex>` where
 *   KEK = deviceKey.mac(PIN_KEY_LABEL ‖ pinsalt ‖ stretchedPinToken)
 *   ct  = AES/GCM(key=KEK, nonce, ad=AAD).doFinal(password)   (tag appended)
 *
 * Returns null when the device key yields no MAC; [unwrap] returns null too when the PIN or the device is not the one
 * the key was wrapped with.
 */
internal object PinBoundKeyWrapper {
    val AAD = "teamchat.pin-bound-key.v1".toByteArray()

    fun wrap(password: ByteArray, stretchedPinToken: ByteArray, device: PinDeviceKey): String? {
        val pinsalt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val nonce = ByteArray(12).also { SecureRandom().nextBytes(it) }
        val kek = (device as AndroidKeystorePinDeviceKey).mac(PinCodeHasher.PIN_KEY_LABEL + pinsalt + stretchedPinToken) ?: return null
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(kek, "AES"), GCMParameterSpec(128, nonce))
        kek.fill(0)
        cipher.updateAAD(AAD)
        val ct = cipher.doFinal(password)
        return listOf("pbk1", PinCodeHasher.toHex(pinsalt), PinCodeHasher.toHex(nonce), PinCodeHasher.toHex(ct))
            .joinToString(":")
    }

    fun unwrap(wrapped: String, stretchedPinToken: ByteArray, device: PinDeviceKey): ByteArray? {
        val parts = wrapped.split(":")
        if (parts.size != 4 || parts[0] != "pbk1") return null
        val pinsalt = parts[1].fromHexOrNull() ?: return null
        val nonce = parts[2].fromHexOrNull() ?: return null
        val ct = parts[3].fromHexOrNull() ?: return null
        val kek = (device as AndroidKeystorePinDeviceKey).mac(PinCodeHasher.PIN_KEY_LABEL + pinsalt + stretchedPinToken) ?: return null
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(kek, "AES"), GCMParameterSpec(128, nonce))
            cipher.updateAAD(AAD)
            cipher.doFinal(ct)
        } catch (e: GeneralSecurityException) {
            null
        } finally {
            kek.fill(0)
        }
    }
}
