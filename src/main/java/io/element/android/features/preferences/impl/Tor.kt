/*
 * Single-instance NavTarget with no arguments, made Parcelable by the Parcelize plugin.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object Tor : PreferencesFlowNode.NavTarget
