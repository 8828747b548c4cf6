/*
 * Declares SecurityCheckup, a single parcelable InitialTarget value with no state.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object SecurityCheckup : PreferencesEntryPoint.InitialTarget
