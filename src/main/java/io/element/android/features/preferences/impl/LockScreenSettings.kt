/*
 * Singleton PreferencesFlowNode.NavTarget with no arguments, made Parcelable through Parcelize.
 */
package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

@Parcelize
data object LockScreenSettings : PreferencesFlowNode.NavTarget
