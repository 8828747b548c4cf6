package io.element.android.x.initializer

import io.element.android.features.cachecleaner.impl.DefaultCacheCleaner

/** What [CacheCleanerInitializer] takes from the application's graph. */
interface CacheCleanerBindings {
    fun cacheCleaner(): DefaultCacheCleaner
}
