package io.element.android.x.di

import dev.zacsweers.metro.Qualifier

/** Qualifies the app's default language tags, which AppGraph's factory is given. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class ElementDefaultLanguageTags
