/*
 * Emergency dialog states: working, confirming a lift, waiting for a PIN, or an outcome.
 * AwaitingPin's lift flag records which action the PIN confirms, Lifted holds an unlocked count
 * and Failed holds a rate-limit flag.
 */
package io.element.android.features.preferences.impl.teamchat.admin.emergency

import io.element.android.libraries.teamchat.TeamChatEmergencyResult

sealed interface TeamChatEmergencyDialog {
    data object Working : TeamChatEmergencyDialog
    data object ConfirmLift : TeamChatEmergencyDialog
    data class AwaitingPin(val lift: Boolean) : TeamChatEmergencyDialog
    data class Started(val result: TeamChatEmergencyResult) : TeamChatEmergencyDialog
    data class Lifted(val unlocked: Int) : TeamChatEmergencyDialog
    data class Failed(val rateLimited: Boolean) : TeamChatEmergencyDialog
}
