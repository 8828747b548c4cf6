package io.element.android.libraries.di.annotations

import dev.zacsweers.metro.Qualifier

/** Marks the application's context, as opposed to an activity's. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationContext
