/*
 * Declares SecureNotes, a parcelable InitialTarget object whose toString is its name.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object SecureNotes : PreferencesEntryPoint.InitialTarget
