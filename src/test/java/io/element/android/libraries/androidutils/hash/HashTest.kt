/*
 * Pins two string helpers. hash must give the known SHA-512 of "abc" in lower-case hex, and
 * urlEncoded must use form encoding.
 */
package io.element.android.libraries.androidutils.hash

import io.element.android.libraries.androidutils.text.urlEncoded
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HashTest {
    @Test
    fun `hash is the lower-case hex SHA-512 of the UTF-8 text`() {
        assertEquals(
            "ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a" +
                "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
            "abc".hash(),
        )
    }

    @Test
    fun `urlEncoded form-encodes reserved characters and UTF-8 bytes`() {
        // The space becomes +, each of &, = and / is percent-encoded, and é becomes its two UTF-8
        // bytes.
        assertEquals("a+b%26c%3D%2F%C3%A9", "a b&c=/é".urlEncoded())
    }
}
