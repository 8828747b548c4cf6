/*
 * Backs the new phone's waiting screen with five remembered flags. Its callbacks launch work in
 * the composition's scope: resending the approval request, or recovering without the other phone
 * using the recovery key and the password. Each action clears the previous error first and raises
 * its busy flag until the call returns. Failures map to a typed error for the screen. A successful
 * recovery changes nothing in this state.
 */
package io.element.android.features.ftue.impl.teamchat.approval

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import dev.zacsweers.metro.Provider
import dev.zacsweers.metro.internal.Factory
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.teamchat.devices.DefaultTeamChatNewPhoneApproval
import io.element.android.libraries.teamchat.devices.`TeamChatDeviceApi$WrongPasswordException`
import io.element.android.libraries.teamchat.devices.`TeamChatNewPhoneApproval$WrongRecoveryKeyException`
import kotlinx.coroutines.launch

/**
 * The screen of a new phone waiting for another phone's approval: it sends the request again on
 * demand, or, when the other phone is lost, recovers with the recovery key and the password.
 */
class TeamChatNewPhoneApprovalPresenter(
    private val client: RustMatrixClient,
    private val approval: DefaultTeamChatNewPhoneApproval,
) : Presenter<TeamChatNewPhoneApprovalState> {
    /** Metro's factory: the graph passes the client and the new-phone approval. */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        private val approval: Provider<out DefaultTeamChatNewPhoneApproval>,
    ) : Factory<TeamChatNewPhoneApprovalPresenter> {
        override fun invoke(): TeamChatNewPhoneApprovalPresenter = TeamChatNewPhoneApprovalPresenter(client(), approval())
    }

    /**
     * Every action is a lambda that closes over the remembered states, so a new state object is
     * built on each recomposition.
     */
    @Composable
    override fun present(): TeamChatNewPhoneApprovalState {
        val scope = rememberCoroutineScope()
        var isLostPhoneForm by remember { mutableStateOf(false) }
        var isSending by remember { mutableStateOf(false) }
        var wasSent by remember { mutableStateOf(false) }
        var isRecovering by remember { mutableStateOf(false) }
        var error by remember { mutableStateOf<TeamChatNewPhoneApprovalError?>(null) }

        return TeamChatNewPhoneApprovalState(
            isLostPhoneForm = isLostPhoneForm,
            isSending = isSending,
            wasSent = wasSent,
            isRecovering = isRecovering,
            error = error,
            onSendAgain = {
                isSending = true
                error = null
                scope.launch {
                    // Once the request succeeds, wasSent stays true for as long as the screen is
                    // in composition. A later resend that fails sets an error but does not clear
                    // wasSent.
                    approval.sendRequest(client)
                        .onSuccess { wasSent = true }
                        .onFailure { error = `TeamChatNewPhoneApprovalError$Other`.INSTANCE }
                    // This runs after both success and failure, so the send button is enabled
                    // again either way.
                    isSending = false
                }
            },
            onShowLostPhoneForm = { show ->
                isLostPhoneForm = show
                error = null
            },
            onRecover = { recoveryKey, password ->
                isRecovering = true
                error = null
                scope.launch {
                    approval.recoverWithoutOtherPhone(client, recoveryKey, password).onFailure {
                        // Only the two known exceptions get their own error. Any other failure,
                        // including network errors, shows as Other.
                        error = when (it) {
                            is `TeamChatNewPhoneApproval$WrongRecoveryKeyException` -> `TeamChatNewPhoneApprovalError$WrongRecoveryKey`.INSTANCE
                            is `TeamChatDeviceApi$WrongPasswordException` -> `TeamChatNewPhoneApprovalError$WrongPassword`.INSTANCE
                            else -> `TeamChatNewPhoneApprovalError$Other`.INSTANCE
                        }
                    }
                    // This runs after both outcomes. On success the screen only stops showing
                    // progress; leaving it is up to the flow that hosts it.
                    isRecovering = false
                }
            },
        )
    }
}
