/*
 * Parcelable NavTarget with no fields, so every use is the same instance.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object MediaSettings : PreferencesFlowNode.NavTarget
