/*
 * Keeps the display name being typed and a save action, both remembered in composition, for the
 * signed-in user given at creation. Saving trims the name, sends it through the Rust client and,
 * once the server accepts it, asks the client for the profile again; the outcome becomes Success
 * or Failure. Whether saving is allowed is recomputed on each composition from the typed text and
 * the name the user had when the presenter was made.
 */
package io.element.android.features.preferences.impl.user.editprofile

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.impl.RustMatrixClient
import kotlinx.coroutines.launch
import dev.zacsweers.metro.Provider

/** Edits the signed-in user's display name and saves it to the account's profile. */
class EditUserProfilePresenter(
    private val matrixUser: MatrixUser,
    private val client: RustMatrixClient,
) : Presenter<EditUserProfileState> {
    /**
     * One presenter per user: the graph hands over the user, and Impl forwards it to
     * MetroFactory.invoke.
     */
    fun interface Factory {
        fun create(matrixUser: MatrixUser): EditUserProfilePresenter

        class Impl(private val delegateFactory: MetroFactory) : Factory {
            override fun create(matrixUser: MatrixUser): EditUserProfilePresenter = delegateFactory.invoke(matrixUser)
        }
    }

    @Composable
    override fun present(): EditUserProfileState {
        val scope = rememberCoroutineScope()
        // Starts from the user's current name; a user with no name starts with an empty field.
        var displayName by remember { mutableStateOf(matrixUser.displayName.orEmpty()) }
        var saveAction by remember { mutableStateOf<AsyncAction<Unit>>(AsyncAction.Uninitialized) }

        fun handleEvent(event: EditUserProfileEvent) {
            when (event) {
                is EditUserProfileEvent.UpdateDisplayName -> displayName = event.name
                // Runs in the composition's scope, so the save is cancelled if the screen leaves
                // composition before it ends.
                EditUserProfileEvent.Save -> scope.launch {
                    saveAction = AsyncAction.Loading
                    // The profile fetch runs only after a successful write, and its own result is
                    // not used: Success or Failure follows the setDisplayName result alone.
                    saveAction = client.setDisplayName(displayName.trim())
                        .onSuccess { client.getUserProfile() }
                        .fold({ AsyncAction.Success(Unit) }, { AsyncAction.Failure(it) })
                }
                // Going back to Uninitialized hides the view's failure text.
                EditUserProfileEvent.CloseDialog -> saveAction = AsyncAction.Uninitialized
            }
        }

        return EditUserProfileState(
            userId = matrixUser.userId,
            displayName = displayName,
            saveButtonEnabled = displayName.isNotBlank() && displayName.trim() != matrixUser.displayName.orEmpty(),
            saveAction = saveAction,
            eventSink = ::handleEvent,
        )
    }

    /**
     * Metro's factory in the form the graph calls: the client, the media picker, the media pre-processor, the
     * temporary file deleter, the media optimisation config and a factory. The editor changes the
     * display name only, so the client is the one handed on; the user comes at creation.
     */
    class MetroFactory(
        private val client: Provider<out RustMatrixClient>,
        @Suppress("unused") private val pickerProvider: Provider<*>,
        @Suppress("unused") private val mediaPreProcessor: Provider<*>,
        @Suppress("unused") private val temporaryUriDeleter: Provider<*>,
        @Suppress("unused") private val mediaOptimizationConfigProvider: Provider<*>,
        @Suppress("unused") private val factory: Provider<*>,
    ) {
        /**
         * Of all the providers, only the client's is called; the user comes from the caller.
         */
        fun invoke(matrixUser: MatrixUser): EditUserProfilePresenter = EditUserProfilePresenter(matrixUser, client())
    }
}
