package io.element.android.features.preferences.impl.teamchat.checkup

import kotlinx.collections.immutable.ImmutableList

/**
 * score is nullable, so a state can carry items and an overall status without any score.
 */
data class SecurityCheckupState(
    val items: ImmutableList<SecurityCheckup.Item>,
    val score: Int?,
    /** Overall tile status. */
    val overall: SecurityCheckup.Status,
    val eventSink: (SecurityCheckupEvent) -> Unit,
    /** Number of work apps missing on the device. */
    val missingWorkApps: Int,
) {
    /** How many items need attention (IMPROVE / IMPORTANT). */
    val toFixCount: Int get() = items.count {
        // GOOD and INFO never count here; only IMPROVE and IMPORTANT items need attention.
        it.status == SecurityCheckup.Status.IMPROVE || it.status == SecurityCheckup.Status.IMPORTANT
    }
}
