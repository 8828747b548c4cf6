/*
 * Declares InstallApps, one parcelable InitialTarget value with no fields.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object InstallApps : PreferencesEntryPoint.InitialTarget
