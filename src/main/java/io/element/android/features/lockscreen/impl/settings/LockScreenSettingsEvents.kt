package io.element.android.features.lockscreen.impl.settings

// The settings events that carry nothing, beside the first commit's Java ones (same names).

data object `LockScreenSettingsEvent$OnRemovePin` : LockScreenSettingsEvent

data object `LockScreenSettingsEvent$ConfirmRemovePin` : LockScreenSettingsEvent

data object `LockScreenSettingsEvent$CancelRemovePin` : LockScreenSettingsEvent

data object `LockScreenSettingsEvent$ToggleBiometricAllowed` : LockScreenSettingsEvent
