/*
 * Declares Root, a parcelable singleton implementing PreferencesEntryPoint.InitialTarget.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object Root : PreferencesEntryPoint.InitialTarget
