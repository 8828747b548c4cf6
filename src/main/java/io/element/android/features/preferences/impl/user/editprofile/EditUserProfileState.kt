package io.element.android.features.preferences.impl.user.editprofile

import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.matrix.api.core.UserId

/** The profile being edited: the name typed so far, and whether it can be saved (it differs and is not blank). */
data class EditUserProfileState(
    val userId: UserId,
    val displayName: String,
    val saveButtonEnabled: Boolean,
    val saveAction: AsyncAction<Unit>,
    val eventSink: (EditUserProfileEvent) -> Unit,
)

sealed interface EditUserProfileEvent {
    data class UpdateDisplayName(val name: String) : EditUserProfileEvent
    data object Save : EditUserProfileEvent
    data object CloseDialog : EditUserProfileEvent
}
