/*
 * Declares a parcelable NavTarget whose one Boolean field is written to and restored from the
 * Parcel.
 */
package io.element.android.features.preferences.impl

import io.element.android.features.preferences.impl.PreferencesFlowNode.NavTarget
import kotlinx.parcelize.Parcelize

/**
 * Equality follows isOneToOne, so only two distinct values exist: true and false.
 */
@Parcelize
data class EditDefaultNotificationSetting(val isOneToOne: Boolean) : NavTarget
