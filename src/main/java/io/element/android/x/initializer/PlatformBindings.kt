/*
 * Declares the six objects that `PlatformInitializer` pulls from the application graph: tracing,
 * platform service, bug reporter, app preferences, feature flags and build metadata.
 */
package io.element.android.x.initializer

import io.element.android.features.rageshake.impl.reporter.DefaultBugReporter
import io.element.android.libraries.core.meta.BuildMeta
import io.element.android.libraries.featureflag.impl.DefaultFeatureFlagService
import io.element.android.libraries.matrix.impl.platform.RustPlatformService
import io.element.android.libraries.matrix.impl.tracing.RustTracingService
import io.element.android.libraries.preferences.impl.store.DefaultAppPreferencesStore

/** What [PlatformInitializer] takes from the application's graph. */
interface PlatformBindings {
    fun tracingService(): RustTracingService

    fun platformService(): RustPlatformService

    fun bugReporter(): DefaultBugReporter

    fun preferencesStore(): DefaultAppPreferencesStore

    fun featureFlagService(): DefaultFeatureFlagService

    /**
     * `CrashBindings` declares the same `buildMeta()` signature, so a graph implementing both
     * interfaces satisfies both with one function.
     */
    fun buildMeta(): BuildMeta
}
