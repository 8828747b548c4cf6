/*
 * Checks the certificate pinner built from TeamChatConfig.TEAMCHAT_TLS_PINS for the host of the
 * primary homeserver URL. The pinner comes from TeamChatLazyFactory(0), so the config globals must
 * be set before it is invoked. The factory returns null when no usable pin remains, and noPins
 * clears both globals after each test.
 */
package io.element.android.libraries.teamchat

import io.element.android.appconfig.TeamChatConfig
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import javax.net.ssl.SSLPeerUnverifiedException
import okhttp3.CertificatePinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class TeamChatTlsPinningTest {
    /** The org server's self-signed certificate (CN=chat.test). */
    private val serverCertificate = CertificateFactory.getInstance("X.509").generateCertificate(
        """
        -----BEGIN CERTIFICATE-----
        MIIBfTCCASOgAwIBAgIUEm9M8KRTECH73cBvwF62J1X9m1QwCgYIKoZIzj0EAwIw
        FDESMBAGA1UEAwwJY2hhdC50ZXN0MB4XDTI2MTIxNDIwMjYxMloXDTM2MTIxMTIw
        MjYxMlowFDESMBAGA1UEAwwJY2hhdC50ZXN0MFkwEwYHKoZIzj0CAQYIKoZIzj0D
        AQcDQgAEEBB3+I3rYVoJWphYyBYU56tNJDhGc/M2Ma2hGNTh9BcX4NbHlzLQnDMy
        m8k0+otvlXvK4VfSLW+LigSDXpRHT6NTMFEwHQYDVR0OBBYEFHsUp5ZRJznDln5R
        dZvPMzxCGQ4vMB8GA1UdIwQYMBaAFHsUp5ZRJznDln5RdZvPMzxCGQ4vMA8GA1Ud
        EwEB/wQFMAMBAf8wCgYIKoZIzj0EAwIDSAAwRQIhAMXZYX+7wX53UBVRCeEvRdab
        PaUPRvg42qqUezEo9feNAiApev45bH+mD3GBQ0qJBuF7PYIvTDpiTn0XV7+S/GYC
        SQ==
        -----END CERTIFICATE-----
        """.trimIndent().byteInputStream(),
    ) as X509Certificate

    @After
    fun noPins() {
        TeamChatConfig.TEAMCHAT_TLS_PINS = emptyList()
        TeamChatConfig.primaryHomeserverUrl = ""
    }

    /**
     * Sets the pins and then builds a fresh pinner. The cast shows the factory's result is a
     * nullable CertificatePinner.
     */
    private fun pinner(vararg pins: String): CertificatePinner? {
        TeamChatConfig.TEAMCHAT_TLS_PINS = pins.toList()
        return TeamChatLazyFactory(0).invoke() as CertificatePinner?
    }

    @Test
    fun `the org server's certificate is pinned by its key, malformed pins are skipped, and no pins leave pinning off`() {
        // The pinned host comes from this URL: chat.test, without the port.
        TeamChatConfig.primaryHomeserverUrl = "https://chat.test:8448"
        // CertificatePinner.pin gives "sha256/" followed by the base64 SHA-256 of the
        // certificate's public key.
        val serverPin = CertificatePinner.pin(serverCertificate)
        val pinned = pinner("md5/not-a-pin", serverPin, "sha256/" + "A".repeat(43) + "=")!!
        // The md5 entry is skipped as malformed, which leaves the server pin and the all-A sha256
        // pin, 2 for chat.test.
        assertEquals(2, pinned.findMatchingPins("chat.test").size)
        // check returns normally because one pin matches the certificate's key.
        pinned.check("chat.test", listOf(serverCertificate))

        val otherKey = pinner("sha256/" + "A".repeat(43) + "=")!!
        // A well-formed pin for a different key makes check throw for this certificate.
        assertThrows(SSLPeerUnverifiedException::class.java) { otherKey.check("chat.test", listOf(serverCertificate)) }
        // A bare "sha256/" carries no hash and is skipped, and with no pins left pinning is off.
        assertEquals(null, pinner("sha256/"))
    }
}
