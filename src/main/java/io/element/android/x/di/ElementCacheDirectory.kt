package io.element.android.x.di

import dev.zacsweers.metro.Qualifier

/** Qualifies the app's cache directory, which AppGraph's factory is given. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ElementCacheDirectory
