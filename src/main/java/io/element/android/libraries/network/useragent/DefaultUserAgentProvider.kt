package io.element.android.libraries.network.useragent

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import android.os.Build
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.matrix.impl.RustSdkMetadata
import java.text.Normalizer

/**
 * The user agent the app sends with its requests, built once:
 * "Name/1.2 (Maker Model; Android 14; Display; Sdk sha)", the name without accents or other non-ASCII characters.
 */
class DefaultUserAgentProvider(
    val buildMeta: BuildMeta,
    private val rustSdkMetadata: RustSdkMetadata,
) {
    private val userAgent: String by lazy {
        val applicationName = Normalizer.normalize(buildMeta.applicationName, Normalizer.Form.NFD)
            .replace("[^\\p{ASCII}]".toRegex(), "")
        "$applicationName/${buildMeta.versionName} (${Build.MANUFACTURER} ${Build.MODEL}; Android ${Build.VERSION.RELEASE}; " +
            "${Build.DISPLAY}; Sdk ${rustSdkMetadata.sdkGitSha})"
    }

    fun provide(): String = userAgent

    /** Metro's factory of this binding, as the DI graph creates it. */
    class MetroFactory(
        private val buildMeta: Provider<out BuildMeta>,
        private val rustSdkMetadata: Provider<out RustSdkMetadata>,
    ) : Factory<DefaultUserAgentProvider> {
        override fun invoke(): DefaultUserAgentProvider = DefaultUserAgentProvider(buildMeta.invoke(), rustSdkMetadata.invoke())
    }
}
