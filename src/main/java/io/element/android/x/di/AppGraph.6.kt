package io.element.android.x.di

import android.content.Context
import dev.zacsweers.metro.AppScope
import dev.zacsweers.metro.DependencyGraph
import dev.zacsweers.metro.Provides
import io.element.android.libraries.architecture.NodeFactoriesBindings
import io.element.android.x.BuildConfig
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import timber.log.Timber
import java.io.File
import kotlin.coroutines.cancellation.CancellationException

@DependencyGraph(AppScope::class)
interface AppGraph : NodeFactoriesBindings {

    @Provides
    fun providesAppCoroutineScope(): CoroutineScope {
        // SupervisorJob keeps one failed child from cancelling the scope or its siblings, so the
        // shared scope stays usable after a coroutine throws.
        return CoroutineScope(
            SupervisorJob() +
                Dispatchers.IO +
                CoroutineExceptionHandler { _, throwable ->
                    if (BuildConfig.DEBUG) {
                        // In debug builds assertion failures are only logged, while any other
                        // throwable is rethrown from the handler to crash.
                        if (throwable is AssertionError) {
                            Timber.d(throwable, "App Coroutine Exception (debug only)")
                        } else {
                            // Crash the application, as soon as possible, to ensure we are aware of the exception during development
                            throw throwable
                        }
                    } else {
                        // Do not crash, but report if possible
                        if (throwable is CancellationException) {
                            // Report only if the exception is unexpected
                            if (throwable.cause != null) {
                                // A cancellation with no cause is routine, for example when a job
                                // is cancelled on purpose, so only cancellations wrapping another
                                // exception are logged.
                                Timber.w(throwable, "App Coroutine Exception (Cancellation)")
                            }
                        } else {
                            Timber.e(throwable, "App Coroutine Exception")
                        }
                    }
                }
        )
    }

    @DependencyGraph.Factory
    fun interface Factory {
        /**
         * Each parameter is bound into the graph, so the qualifiers must match at injection sites.
         */
        fun create(
            @Provides context: Context,
            @Provides @ElementDefaultLanguageTags defaultLanguageTags: String,
            @Provides @ElementCacheDirectory cacheDir: File,
        ): AppGraph
    }
}
