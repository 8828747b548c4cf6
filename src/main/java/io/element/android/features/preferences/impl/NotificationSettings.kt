/*
 * Parcelable NavTarget singleton with no arguments; equality with itself is by type.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object NotificationSettings : PreferencesFlowNode.NavTarget
