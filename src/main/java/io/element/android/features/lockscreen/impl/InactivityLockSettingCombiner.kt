/*
 * Works out the inactivity auto-lock minutes, using the local choice or else the policy default,
 * passes them through the organisation settings, and returns that value or whether it is positive.
 */
package io.element.android.features.lockscreen.impl

import io.element.android.libraries.teamchat.TeamChatOrgSettings
import io.element.android.libraries.teamchat.TeamChatSecurityPolicy

class InactivityLockSettingCombiner(
    private val classId: Int,
) {
    suspend operator fun invoke(
        localMinutes: Int?,
        securityPolicy: TeamChatSecurityPolicy?,
        orgSettings: TeamChatOrgSettings,
    ): Any {
        val policy = securityPolicy ?: TeamChatSecurityPolicy.WHILE_UNKNOWN
        val minutes = localMinutes ?: policy.inactivityLockDefaultMinutes
        return orgSettings.effectiveAutoLockMinutes(minutes).let {
            // A classId of 0 returns the minutes themselves; any other classId returns a Boolean,
            // so callers must cast the Any result to match.
            when (classId) {
                0 -> it
                else -> it > 0
            }
        }
    }
}
