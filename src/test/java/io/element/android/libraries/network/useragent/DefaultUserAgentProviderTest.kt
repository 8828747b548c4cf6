/*
 * Checks the shape of the user agent built from BuildMeta and the SDK metadata: the app name and
 * version first, an Android segment in the middle, and the SDK git sha last.
 */
package io.element.android.libraries.network.useragent

import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.core.meta.BuildType
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DefaultUserAgentProviderTest {
    @Test
    fun `the user agent names the app in ASCII with its version, the device and the SDK build`() {
        // The accented name "Équipe Chat" is expected to come out as "Equipe Chat".
        val buildMeta = BuildMeta(BuildType.DEBUG, true, "Équipe Chat", "1.2", 12)
        val userAgent = DefaultUserAgentProvider(buildMeta, RustSdkMetadata()).provide()
        // The whole user agent is passed as the assertion message, so a failure shows the actual
        // value.
        assertTrue(userAgent, userAgent.startsWith("Equipe Chat/1.2 ("))
        assertTrue(userAgent, userAgent.contains("; Android "))
        assertTrue(userAgent, userAgent.endsWith("; Sdk ${RustSdkMetadata().sdkGitSha})"))
    }
}
