/*
 * Stretches a PIN with PBKDF2-HMAC-SHA256, seals the result with a MAC from the device key, and
 * stores scheme, iterations, PIN length, salt and seal as one colon-joined string. newHash and
 * check run on the given dispatcher and also return the stretched bytes, which callers use to open
 * the PIN-bound key. check re-parses the stored string, stretches the entered code with the stored
 * salt and iteration count, and compares the results. The device key is cast to
 * AndroidKeystorePinDeviceKey, so any other implementation fails with a ClassCastException.
 */
package io.element.android.features.lockscreen.impl.pin

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Hashes and verifies the screen-lock PIN.
 *
 * Stored format: `<scheme>:<iterations>:<pinLength>:<saltHex>:<hashHex>`.
 */
object PinCodeHasher {

    /** Domain separators for the stored verification token. */
    private val PIN_SEAL_LABEL_SHA1 = "teamchat.pin.v1".toByteArray()
    /**
     * kshmac2 hashes are sealed under the v2 label and kshmac hashes under the v1 label, so a seal
     * from one scheme never verifies under the other.
     */
    private val PIN_SEAL_LABEL = "teamchat.pin.v2".toByteArray()
    /** Domain separator for the PIN-bound key-wrapping KEK. */
    internal val PIN_KEY_LABEL = "teamchat.pin-bound-kek.v1".toByteArray()

    /**
     * "kshmac2:" does not start with "kshmac:", so both prefixes are listed; check compares hashes
     * of any other scheme without a seal.
     */
    fun isDeviceBound(code: String): Boolean = code.startsWith("kshmac2:") || code.startsWith("kshmac:")

    fun isCurrent(code: String): Boolean {
        val parts = code.split(":")
        // Only kshmac2 with at least 120,000 iterations counts as current; for example,
        // "kshmac2:100000:..." and any "kshmac:" hash return false.
        return parts.firstOrNull() == "kshmac2" && parts.getOrNull(1)?.toIntOrNull()?.let { it >= 120_000 } == true
    }
    /**
     * Reads the PIN length recorded at hash time; returns null if the field is missing or not a
     * number.
     */
    fun pinCodeSize(code: String): Int? = code.split(":").getOrNull(2)?.toIntOrNull()

    internal fun String.fromHexOrNull(): ByteArray? = try {
        // An odd length gives null, "0a" gives the single byte 10, and a non-hex pair throws
        // NumberFormatException, which is caught and turned into null.
        if (length % 2 != 0) null else ByteArray(length / 2) { substring(it * 2, it * 2 + 2).toInt(16).toByte() }
    } catch (_: NumberFormatException) { null }

    /** PBKDF2-HMAC-SHA256 with a 32-byte output; falls back to a manual implementation if the provider lacks it. */
    fun pbkdf2Sha256(pin: String, iterations: Int, salt: ByteArray): ByteArray =
        secretKeyFactory("PBKDF2WithHmacSHA256", pin, iterations, salt) ?: pbkdf2WithMac("HmacSHA256", pin, iterations, salt)

    private fun secretKeyFactory(algorithm: String, pin: String, iterations: Int, salt: ByteArray): ByteArray? {
        // Null means the provider lacks the algorithm, which makes pbkdf2Sha256 fall back to the
        // block-by-block Mac version.
        val f = try { SecretKeyFactory.getInstance(algorithm) } catch (_: GeneralSecurityException) { return null }
        val spec = PBEKeySpec(pin.toCharArray(), salt, iterations, 256)
        try { return f.generateSecret(spec).encoded } finally { spec.clearPassword() }
    }

    /** PBKDF2 computed block by block with [Mac], truncated to 32 bytes. */
    private fun pbkdf2WithMac(algorithm: String, pin: String, iterations: Int, salt: ByteArray): ByteArray {
        val pw = pin.toByteArray(Charsets.UTF_8)
        val mac = Mac.getInstance(algorithm)
        // The UTF-8 PIN bytes are the HMAC key, and they are wiped once init has taken them.
        mac.init(SecretKeySpec(pw, algorithm)); pw.fill(0)
        // This is ceiling division; with HmacSHA256 (32-byte MAC), (32 + 31) / 32 gives 1 block.
        val blocks = (32 + mac.macLength - 1) / mac.macLength
        val out = ByteArray(blocks * mac.macLength)
        val u = ByteArray(mac.macLength)
        repeat(blocks) { block ->
            val t = ByteArray(mac.macLength)
            // The first round MACs the salt followed by the one-based block index as a 4-byte
            // big-endian integer.
            mac.update(salt); mac.update(byteArrayOf(((block + 1) ushr 24).toByte(), ((block + 1) ushr 16).toByte(), ((block + 1) ushr 8).toByte(), (block + 1).toByte()))
            mac.doFinal(u, 0); u.copyInto(t)
            // Each remaining round MACs the previous U and XORs it into t; doFinal resets the Mac
            // but keeps its key.
            repeat(iterations - 1) { mac.update(u); mac.doFinal(u, 0); for (i in t.indices) t[i] = (t[i].toInt() xor u[i].toInt()).toByte() }
            t.copyInto(out, block * mac.macLength)
        }
        // Truncating to 32 bytes matches the 256-bit output of the factory path.
        return out.copyOf(32)
    }

    class Check(val matches: Boolean, val stretched: ByteArray) {
        /**
         * stretched is left out so that logging a Check does not print the token.
         */
        override fun toString(): String = "Check(matches=$matches)"
    }

    class NewHash(val hash: String, val stretched: ByteArray) {
        override fun toString(): String = "NewHash(${hash.substringBefore(':')})"
    }

    /** Hashes [pinCode] as `kshmac2:<iterations>:<pinLength>:<saltHex>:<hashHex>` on [dispatcher], sealed with [deviceKey]. */
    suspend fun hash(pinCode: String, deviceKey: PinDeviceKey, dispatcher: CoroutineDispatcher): String = newHash(pinCode, deviceKey, dispatcher).hash

    /** [hash], with the stretched PIN (the token that opens the PIN-bound key); only its seal with [deviceKey] is stored. */
    suspend fun newHash(pinCode: String, deviceKey: PinDeviceKey, dispatcher: CoroutineDispatcher): NewHash = withContext(dispatcher) {
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val stretched = pbkdf2Sha256(pinCode, 120_000, salt)
        // A null MAC means the device key cannot be used, so the method throws instead of storing
        // an unsealed hash.
        val sealed = (deviceKey as AndroidKeystorePinDeviceKey).mac(PIN_SEAL_LABEL + stretched) ?: throw PinDeviceKeyLostException()
        NewHash(listOf("kshmac2", 120_000, pinCode.length, toHex(salt), toHex(sealed)).joinToString(":"), stretched)
    }

    /** Checks [code] against the stored [expected] hash on [dispatcher], off the calling thread. */
    suspend fun matches(code: String, expected: String, deviceKey: PinDeviceKey, dispatcher: CoroutineDispatcher): Boolean =
        check(code, expected, deviceKey, dispatcher).matches

    /** [matches], with the stretched PIN (the token that opens the PIN-bound key). */
    suspend fun check(code: String, expected: String, deviceKey: PinDeviceKey, dispatcher: CoroutineDispatcher): Check = withContext(dispatcher) {
        val parts = expected.split(":")
        val iterations = parts.getOrNull(1)?.toIntOrNull()
        val salt = parts.getOrNull(3)?.fromHexOrNull()
        val expectedHash = parts.getOrNull(4)?.fromHexOrNull()
        // A malformed stored string gives no match and an empty stretched array.
        if (iterations == null || salt == null || expectedHash == null) {
            Check(false, ByteArray(0))
        } else {
            val stretched = pbkdf2Sha256(code, iterations, salt)
            val actual = if (isDeviceBound(expected)) {
                val label = if (expected.startsWith("kshmac2:")) PIN_SEAL_LABEL else PIN_SEAL_LABEL_SHA1
                (deviceKey as AndroidKeystorePinDeviceKey).mac(label + stretched)
            } else {
                // For a scheme that is not device-bound, the stored hash is the raw stretched PIN.
                stretched
            }
            // A null seal counts as a mismatch; MessageDigest.isEqual also returns false when the
            // lengths differ.
            Check(actual != null && MessageDigest.isEqual(actual, expectedHash), stretched)
        }
    }

    /**
     * Each byte becomes two lowercase hex digits (-1 becomes "ff"), the form that fromHexOrNull
     * parses back.
     */
    internal fun toHex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }
}
