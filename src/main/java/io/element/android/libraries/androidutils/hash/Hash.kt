/*
 * Turns a string into a SHA-512 hex digest, or into its decimal hashCode if hashing throws.
 */
package io.element.android.libraries.androidutils.hash

import java.security.MessageDigest

@Suppress("MagicNumber")
fun String.hash(): String {
    return try {
        val bytes = MessageDigest.getInstance("SHA-512").let {
            it.update(toByteArray())
            it.digest()
        }

        // Each byte becomes two hex digits, so the digest is 128 characters.
        bytes.joinToString(separator = "") {
            "%02x".format(it)
        }.lowercase()
    } catch (exception: Exception) {
        // Attempt a fallback (even if it's less effective)
        hashCode().toString()
    }
}
