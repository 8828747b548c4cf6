package io.element.android.features.securebackup.impl.reset.root

/** The reset root step: the intro page, then the warning page where the confirm word is typed and a countdown runs. */
data class ResetIdentityRootState(
    @JvmField val step: ResetIdentityRootStep,
    /** The intro offers entering the recovery key instead of resetting. */
    val canEnterRecoveryKey: Boolean,
    val typedWord: String,
    /** Seconds before the reset button may be used; 0 once the countdown is over. */
    val secondsLeft: Int,
    val isResetEnabled: Boolean,
    @JvmField val eventSink: (ResetIdentityRootEvent) -> Unit,
)
