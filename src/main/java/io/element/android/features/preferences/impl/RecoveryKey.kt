package io.element.android.features.preferences.impl

import kotlinx.parcelize.Parcelize

/** The account's recovery key screen, which the security checkup's backup rows open. */
@Parcelize
data object RecoveryKey : PreferencesFlowNode.NavTarget

/** Entering the recovery key on this phone, from the recovery key screen. */
@Parcelize
data object EnterRecoveryKey : PreferencesFlowNode.NavTarget

/** Resetting the account's identity, from the recovery key screen. */
@Parcelize
data object ResetIdentity : PreferencesFlowNode.NavTarget
