package io.element.android.libraries.featureflag.ui.model

/** A feature as a settings list shows it, known by the key its flag is stored under. */
data class FeatureUiModel(@JvmField val key: String)
