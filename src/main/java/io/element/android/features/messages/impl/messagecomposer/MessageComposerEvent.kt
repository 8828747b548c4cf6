package io.element.android.features.messages.impl.messagecomposer

import io.element.android.features.messages.impl.attachments.gallery.TeamChatGalleryItem
import io.element.android.libraries.textcomposer.model.MessageComposerMode
import io.element.android.libraries.textcomposer.model.Suggestion

/**
 * The events of the message composer; each event is declared in its own file beside this one.
 */
sealed interface MessageComposerEvent {
    /** Sends what the editor holds. */
    data object SendMessage : MessageComposerEvent

    /** The composer starts [composerMode], e.g. answering a message. */
    data class SetMode(val composerMode: MessageComposerMode) : MessageComposerEvent

    /** The composer leaves a reply or an edit and writes a new message again. */
    data object CloseSpecialMode : MessageComposerEvent

    /** Keeps what the editor holds to be sent at [sendAt] (milliseconds since the epoch) instead of now. */
    data class ScheduleMessage(val sendAt: Long) : MessageComposerEvent

    /** Sends the photos and videos picked in the gallery, each as its own message. */
    class GalleryPicked internal constructor(internal val items: List<TeamChatGalleryItem>) : MessageComposerEvent

    /** The editor grows to the whole screen, or back. */
    data object ToggleFullScreenState : MessageComposerEvent

    /** Opens the menu of what can be attached. */
    data object AddAttachment : MessageComposerEvent

    /** Closes the menu of what can be attached. */
    data object DismissAttachmentMenu : MessageComposerEvent

    /** Where an attachment is taken from, picked in the attachment menu. */
    sealed interface PickAttachmentSource : MessageComposerEvent {
        data object FromGallery : PickAttachmentSource
        data object FromFiles : PickAttachmentSource
        data object PhotoFromCamera : PickAttachmentSource
        data object VideoFromCamera : PickAttachmentSource
        data object Location : PickAttachmentSource
        data object Poll : PickAttachmentSource
    }

    /** The pattern typed at the cursor that a suggestion list may complete, or null when there is none. */
    data class SuggestionReceived(val suggestion: Suggestion?) : MessageComposerEvent

    /** Keeps what the editor holds as the room's draft. */
    data object SaveDraft : MessageComposerEvent

    /** Drops a failed slash command's result. */
    data object ClearSlashError : MessageComposerEvent
}
