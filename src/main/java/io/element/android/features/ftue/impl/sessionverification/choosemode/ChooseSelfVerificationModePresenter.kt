package io.element.android.features.ftue.impl.sessionverification.choosemode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.features.logout.impl.LogoutState
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.encryption.RecoveryState
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService

/** The ways this new device can be verified: from another device of the account, with the recovery key, or signing out. */
data class ChooseSelfVerificationModeState(
    /** Whether the account has another device to verify this one; null while it is looked up. */
    val canUseAnotherDevice: Boolean?,
    /** Whether the account set up recovery, whose key then verifies this device. */
    val canEnterRecoveryKey: Boolean,
    val directLogoutState: LogoutState,
)

class ChooseSelfVerificationModePresenter(
    private val encryptionService: RustEncryptionService,
    private val directLogoutPresenter: Presenter<LogoutState>,
) : Presenter<ChooseSelfVerificationModeState> {
    @Composable
    override fun present(): ChooseSelfVerificationModeState {
        val recoveryState by encryptionService.recoveryStateStateFlow.collectAsState()
        val canUseAnotherDevice by produceState<Boolean?>(null) {
            value = encryptionService.getUserDevices(UserId(encryptionService.userId)).getOrNull()
                ?.any { it.deviceId.value != encryptionService.deviceId } ?: false
        }
        return ChooseSelfVerificationModeState(
            canUseAnotherDevice = canUseAnotherDevice,
            canEnterRecoveryKey = recoveryState == RecoveryState.INCOMPLETE || recoveryState == RecoveryState.ENABLED,
            directLogoutState = directLogoutPresenter.present(),
        )
    }

    class MetroFactory(
        private val encryptionService: Provider<out RustEncryptionService>,
        private val directLogoutPresenter: Provider<*>,
    ) : Factory<ChooseSelfVerificationModePresenter> {
        @Suppress("UNCHECKED_CAST")
        override fun invoke(): ChooseSelfVerificationModePresenter =
            ChooseSelfVerificationModePresenter(encryptionService.invoke(), directLogoutPresenter.invoke() as Presenter<LogoutState>)
    }
}
