/*
 * Declares LockScreenSettings as a single-instance, Parcelable PreferencesEntryPoint.InitialTarget
 * case.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object LockScreenSettings : PreferencesEntryPoint.InitialTarget
