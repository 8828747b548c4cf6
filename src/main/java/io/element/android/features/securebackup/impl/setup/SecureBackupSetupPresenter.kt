/*
 * Drives the making of a recovery key. present() collects the state machine's state, and when the
 * machine reaches CreatingKey it calls the SDK, stores the key for this session and reports the
 * result back to the machine. It also maps the machine's state into the createAction and
 * setupState the view reads. User events reach the machine through eventSink, on the composition's
 * coroutine scope. The nested factories only build the presenter for the DI graph.
 */
package io.element.android.features.securebackup.impl.setup

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import dev.zacsweers.metro.Provider
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine.Event
import io.element.android.features.securebackup.impl.setup.SecureBackupSetupStateMachine.State
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.impl.encryption.RustEncryptionService
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Turns the account's recovery on with a new recovery key (the old key, in a change, stops working)
 * and keeps the key on this phone; a first setup marks the recovery as made here.
 */
class SecureBackupSetupPresenter(
    private val isChangeRecoveryKeyUserStory: Boolean,
    private val encryptionService: RustEncryptionService,
    private val recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
    private val sessionId: SessionId,
) : Presenter<SecureBackupSetupState> {
    /**
     * This is what the node calls. Impl hands the flag to MetroFactory, which adds the injected
     * services.
     */
    fun interface Factory {
        fun create(isChangeRecoveryKeyUserStory: Boolean): SecureBackupSetupPresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(isChangeRecoveryKeyUserStory: Boolean): SecureBackupSetupPresenter = delegateFactory.invoke(isChangeRecoveryKeyUserStory)
        }
    }

    class MetroFactory(
        private val encryptionService: Provider<RustEncryptionService>,
        private val recoveryKeyStore: Provider<DefaultTeamChatRecoveryKeyStore>,
        private val sessionId: Provider<SessionId>,
    ) {
        /**
         * Each call asks every provider and builds a new presenter, with its own state machine at
         * Initial.
         */
        fun invoke(isChangeRecoveryKeyUserStory: Boolean): SecureBackupSetupPresenter =
            newInstance(isChangeRecoveryKeyUserStory, encryptionService.invoke(), recoveryKeyStore.invoke(), sessionId.invoke())

        companion object {
            fun create(
                encryptionService: Provider<RustEncryptionService>,
                recoveryKeyStore: Provider<DefaultTeamChatRecoveryKeyStore>,
                sessionId: Provider<SessionId>,
            ) = MetroFactory(encryptionService, recoveryKeyStore, sessionId)

            fun newInstance(
                isChangeRecoveryKeyUserStory: Boolean,
                encryptionService: RustEncryptionService,
                recoveryKeyStore: DefaultTeamChatRecoveryKeyStore,
                sessionId: SessionId,
            ) = SecureBackupSetupPresenter(isChangeRecoveryKeyUserStory, encryptionService, recoveryKeyStore, sessionId)
        }
    }

    /**
     * One machine per presenter. Its progress lasts only as long as this presenter does.
     */
    private val stateMachine = SecureBackupSetupStateMachine()

    @Composable
    override fun present(): SecureBackupSetupState {
        val scope = rememberCoroutineScope()
        // remember keeps one flow across recompositions. Initial is used until the flow's first
        // value arrives.
        val machineState by remember { stateMachine.state }.collectAsState(State.Initial)
        // The SDK makes the key once the machine is making one; its answer moves the machine on.
        LaunchedEffect(machineState) {
            // The effect restarts on every state change but acts only in CreatingKey, so the SDK
            // is called once each time the machine enters that state. A state change during the
            // call would cancel it.
            if (machineState != State.CreatingKey) return@LaunchedEffect
            // The key is saved, and marked as made here only on a first setup, before the machine
            // hears of it. So the key is already stored when the view shows it.
            val result = encryptionService.enableRecovery().onSuccess { key ->
                recoveryKeyStore.save(sessionId, key)
                if (!isChangeRecoveryKeyUserStory) recoveryKeyStore.markCreatedHere(sessionId)
            }
            // The machine accepts SdkHasCreatedKey and SdkError only in CreatingKey, the state
            // this effect runs in.
            stateMachine.dispatch(result.fold({ Event.SdkHasCreatedKey(it) }, { Event.SdkError(it) }))
        }
        // Both key states map to the same Success with the key. setupState below is what tells
        // them apart.
        val createAction = when (val state = machineState) {
            State.Initial -> AsyncAction.Uninitialized
            State.CreatingKey -> AsyncAction.Loading
            is State.KeyCreated -> AsyncAction.Success(state.key)
            is State.KeyCreatedAndSaved -> AsyncAction.Success(state.key)
            is State.Error -> AsyncAction.Failure(state.exception)
        }
        return SecureBackupSetupState(
            isChangeRecoveryKeyUserStory = isChangeRecoveryKeyUserStory,
            createAction = createAction,
            setupState = when (val state = machineState) {
                is State.KeyCreated -> SetupState.Created(state.key)
                is State.KeyCreatedAndSaved -> SetupState.CreatedAndSaved(state.key)
                else -> null
            },
            eventSink = { event ->
                when (event) {
                    // After a failure the machine goes back to the start before it makes a key again.
                    SecureBackupSetupEvent.CreateRecoveryKey -> scope.launch {
                        // Only Initial accepts UserCreatesKey. After an error, the machine is
                        // cleared first and the coroutine waits until the collected state reads
                        // Initial. Without that wait, UserCreatesKey could reach a machine still
                        // in Error and go unhandled.
                        if (machineState is State.Error) {
                            stateMachine.dispatch(Event.ClearError)
                            snapshotFlow { machineState }.first { it == State.Initial }
                        }
                        // In CreatingKey or a key state this event is not handled, so repeated
                        // taps do not start a second SDK call.
                        stateMachine.dispatch(Event.UserCreatesKey)
                    }
                    // Only KeyCreated accepts UserSavedKey. In any other state the event has no
                    // effect.
                    SecureBackupSetupEvent.RecoveryKeyHasBeenSaved -> scope.launch { stateMachine.dispatch(Event.UserSavedKey) }
                }
            },
        )
    }
}
