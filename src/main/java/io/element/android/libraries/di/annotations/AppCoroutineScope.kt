package io.element.android.libraries.di.annotations

import dev.zacsweers.metro.Qualifier

/** Marks the coroutine scope that lives as long as the application. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppCoroutineScope
