package io.element.android.libraries.matrix.impl.tracing

import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.core.meta.BuildMeta

/** The SDK's tracing, as the app sets it up: the build it traces for (a debuggable build logs where each line came from). */
class RustTracingService(
    val buildMeta: BuildMeta,
) {
    class MetroFactory(
        private val buildMeta: Provider<BuildMeta>,
    ) : Factory<RustTracingService> {
        override fun invoke(): RustTracingService = newInstance(buildMeta.invoke())

        companion object {
            fun create(buildMeta: Provider<BuildMeta>) = MetroFactory(buildMeta)

            fun newInstance(buildMeta: BuildMeta) = RustTracingService(buildMeta)
        }
    }
}
