package io.element.android.features.lockscreen.impl.setup.biometric

data class SetupBiometricState(
    /** The choice is made and kept: biometric unlock allowed or skipped. */
    val isBiometricSetupDone: Boolean,
    val eventSink: (SetupBiometricEvents) -> Unit,
)

sealed interface SetupBiometricEvents {
    data object AllowBiometric : SetupBiometricEvents

    data object UsePin : SetupBiometricEvents
}
