package io.element.android.libraries.di.annotations

import dev.zacsweers.metro.Qualifier

/** Marks the coroutine scope that lives as long as the signed-in session. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class SessionCoroutineScope
