package io.element.android.x.initializer

import io.element.android.features.rageshake.impl.crash.PreferencesCrashDataStore
import io.element.android.libraries.core.meta.BuildMeta

/** What [CrashInitializer] takes from the application's graph: the crash record store and the build's metadata. */
interface CrashBindings {
    fun preferencesCrashDataStore(): PreferencesCrashDataStore
    fun buildMeta(): BuildMeta
}
