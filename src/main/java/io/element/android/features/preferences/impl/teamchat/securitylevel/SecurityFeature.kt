package io.element.android.features.preferences.impl.teamchat.securitylevel

import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * One row of the security-level feature list; plural and count are optional, with count defaulting
 * to zero.
 */
data class SecurityFeature(
    val key: SecurityFeatureKey,
    @StringRes val text: Int,
    val mark: SecurityFeatureMark,
    /** Short label for the feature. */
    @StringRes val shortName: Int,
    /** When set, a plural resource used together with [count]. */
    @PluralsRes val plural: Int? = null,
    val count: Int = 0,
    val value: SecurityFeatureValue? = null,
)
