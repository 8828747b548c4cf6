/*
 * Declares NotificationSettings, a parcelable data object implementing
 * PreferencesEntryPoint.InitialTarget.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object NotificationSettings : PreferencesEntryPoint.InitialTarget
