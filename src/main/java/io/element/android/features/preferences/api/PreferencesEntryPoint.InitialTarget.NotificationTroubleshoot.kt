/*
 * Declares NotificationTroubleshoot, one stateless, parcelable InitialTarget value.
 */
package io.element.android.features.preferences.api

import kotlinx.parcelize.Parcelize

@Parcelize
data object NotificationTroubleshoot : PreferencesEntryPoint.InitialTarget
