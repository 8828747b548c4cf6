/*
 * Stores a password-derived fingerprint as a serializable record of format version, Base64 salt,
 * iteration count and Base64 hash. create draws a random 16-byte salt and hands it with 200000
 * iterations to pbkdf2, which derives a 32-byte HMAC-SHA256 value; the companion json encoder
 * writes v even at its default.
 */
package io.element.android.features.ftue.impl.teamchat

import android.util.Base64
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.security.SecureRandom
import java.util.Arrays
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.text.Charsets

@Serializable
data class TeamChatPasswordFingerprint(
    val v: Int = 1,
    val salt: String,
    val iterations: Int,
    val hash: String,
) {
    /**
     * Fixes v at 1 and iterations at 200000, matching the count create passes to pbkdf2.
     */
    constructor(salt: String, hash: String) : this(1, salt, 200000, hash)

    companion object {
        val json = Json { encodeDefaults = true }

        fun create(password: String): TeamChatPasswordFingerprint {
            val saltBytes = ByteArray(16).also { SecureRandom().nextBytes(it) }
            val saltB64 = Base64.encodeToString(saltBytes, Base64.NO_WRAP)
            val hashBytes = pbkdf2(password, 200000, saltBytes)
            val hashB64 = Base64.encodeToString(hashBytes, Base64.NO_WRAP)
            return TeamChatPasswordFingerprint(
                salt = saltB64,
                hash = hashB64,
            )
        }

        fun pbkdf2(password: String, iterations: Int, salt: ByteArray): ByteArray {
            val algorithm = "HmacSHA256"
            val mac = Mac.getInstance(algorithm)
            // An empty password becomes one zero byte, since SecretKeySpec rejects an empty key.
            val keyBytes = password.toByteArray(Charsets.UTF_8).let { bytes ->
                if (bytes.isEmpty()) byteArrayOf(0) else bytes
            }
            mac.init(SecretKeySpec(keyBytes, algorithm))
            // PBKDF2 with a single block (dkLen is 32 bytes for SHA-256)
            mac.update(salt)
            // Block index 1 as a big-endian 32-bit integer appended after the salt.
            mac.update(byteArrayOf(0, 0, 0, 1))
            val u1 = mac.doFinal()
            var t = Arrays.copyOf(u1, u1.size)
            var u = u1
            // Each round hashes the previous output and XORs it into t; with iterations of 1 or
            // less the loop is skipped and t equals u1.
            for (i in 1 until iterations) {
                u = mac.doFinal(u)
                for (j in t.indices) {
                    t[j] = (t[j].toInt() xor u[j].toInt()).toByte()
                }
            }
            return t
        }
    }
}
