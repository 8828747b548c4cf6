/*
 * Declares a parcelable singleton implementing NavTarget, with no fields to save or restore.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

@Parcelize
data object AnalyticsSettings : NavTarget
