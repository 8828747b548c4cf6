/*
 * Runs the cache cleaner at app startup. It looks the cleaner up from the app bindings and
 * launches clean on the cleaner's own coroutine scope with its IO dispatcher, so create returns
 * without waiting for cleaning to finish.
 */
package io.element.android.x.initializer

import android.content.Context
import androidx.startup.Initializer
import io.element.android.libraries.architecture.bindings
import kotlinx.coroutines.launch

class CacheCleanerInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        val graph = context.bindings<CacheCleanerBindings>()
        val cacheCleaner = graph.cacheCleaner()

        cacheCleaner.coroutineScope.launch(cacheCleaner.dispatchers.io) {
            cacheCleaner.clean()
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
