package io.element.android.features.securebackup.impl.setup

import com.freeletics.flowredux.dsl.FlowReduxStateMachine
import io.element.android.features.preferences.impl.labs.LabsViewLambda3

/**
 * The steps of making a recovery key: the user asks for one ([State.Initial]), the SDK makes it ([State.CreatingKey]),
 * it is shown ([State.KeyCreated]) until the user saved it ([State.KeyCreatedAndSaved]); an SDK failure is shown
 * ([State.Error]) until it is cleared, back to the start.
 */
@Suppress("UNCHECKED_CAST")
class SecureBackupSetupStateMachine : FlowReduxStateMachine<SecureBackupSetupStateMachine.State, SecureBackupSetupStateMachine.Event>(
    initialState = State.Initial,
) {
    init {
        spec {
            inState<State.Initial> {
                on<Event.UserCreatesKey> { _, state -> state.override { State.CreatingKey } }
            }
            inState<State.CreatingKey> {
                on<Event.SdkError> { event, state -> state.override(LabsViewLambda3(28, event) as (State.CreatingKey) -> State) }
                on<Event.SdkHasCreatedKey> { event, state -> state.override(LabsViewLambda3(29, event) as (State.CreatingKey) -> State) }
            }
            inState<State.KeyCreated> {
                on<Event.UserSavedKey> { _, state -> state.override { State.KeyCreatedAndSaved(key) } }
            }
            inState<State.Error> {
                on<Event.ClearError> { _, state -> state.override { State.Initial } }
            }
        }
    }

    sealed interface State {
        data object Initial : State
        data object CreatingKey : State
        data class KeyCreated(val key: String) : State
        data class KeyCreatedAndSaved(val key: String) : State
        data class Error(val exception: Throwable) : State
    }

    sealed interface Event {
        data object UserCreatesKey : Event
        data class SdkHasCreatedKey(val key: String) : Event
        data class SdkError(val exception: Throwable) : Event
        data object UserSavedKey : Event
        data object ClearError : Event
    }
}
