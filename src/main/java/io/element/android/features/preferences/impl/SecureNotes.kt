/*
 * Single-instance NavTarget without fields, Parcelable through the Parcelize annotation and
 * plugin.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object SecureNotes : PreferencesFlowNode.NavTarget
