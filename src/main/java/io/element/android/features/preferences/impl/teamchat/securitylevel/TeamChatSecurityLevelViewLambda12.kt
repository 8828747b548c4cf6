/*
 * Wraps a SecurityFeature as a composable function value of (composer, changed flags) that draws
 * it in one of two ways.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags

class TeamChatSecurityLevelViewLambda12(private val feature: SecurityFeature,
                                        changed: Int,
                                        private val classId: Int,
                                        ) : Function2<GapComposer, Int, Unit> {
    override fun invoke(p1: GapComposer, p2: Int) {
        // classId 0 draws a ComparisonCell and any other value draws a SecurityFeatureLine, both
        // with the fixed flag value 9.
        when (classId) {
            0 -> {
                ComparisonCell(feature, p1, updateChangedFlags(9))
                return
            }
            else -> {
                SecurityFeatureLine(feature, p1, updateChangedFlags(9))
                return
            }
        }
    }
}
