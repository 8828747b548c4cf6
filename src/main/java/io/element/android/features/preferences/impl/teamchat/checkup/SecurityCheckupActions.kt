package io.element.android.features.preferences.impl.teamchat.checkup

/** Where the checkup's rows lead, in the order its node builds them. */
data class SecurityCheckupActions(
    val onLockScreenSettings: () -> Unit,
    val onRecoveryKey: () -> Unit,
    val onSecureBackup: () -> Unit,
    val onAppUpdates: () -> Unit,
    val onSecurityLevel: () -> Unit,
    val onDisguise: () -> Unit,
    val onMyPhones: () -> Unit,
    val onInstallApps: () -> Unit,
)
