package io.element.android.features.preferences.impl.teamchat.admin.apps

/**
 * Marker type for user actions sent to the admin apps screen.
 */
sealed interface TeamChatAdminAppsEvent {
    /** Opens the editor for a new entry; one shared instance, as the event carries no data. */
    data object Add : TeamChatAdminAppsEvent

    /** Fills the draft from the pasted text, which SetPasteText set beforehand. */
    data object ApplyPaste : TeamChatAdminAppsEvent

    /** Replaces the editor's draft. */
    data class ChangeDraft(val draft: TeamChatWorkAppDraft) : TeamChatAdminAppsEvent

    /** Closes the editor; needs no data. */
    data object CloseEditor : TeamChatAdminAppsEvent

    /** Ends editing; carries no data. */
    data object Done : TeamChatAdminAppsEvent

    /** Opens the entry at [index] in the editor; no range check is done here. */
    data class Edit(val index: Int) : TeamChatAdminAppsEvent

    /** Shifts the entry at [index] by [by] positions; neither is range-checked, and a null index is passed on. */
    data class Move(val index: Int?, val by: Int) : TeamChatAdminAppsEvent

    /** Removes the entry open in the editor; the event carries no index. */
    data object Remove : TeamChatAdminAppsEvent

    /** Loads the list again; needs no data. */
    data object Retry : TeamChatAdminAppsEvent

    /** Saves the list; carries no data. */
    data object Save : TeamChatAdminAppsEvent

    /** Sets the text pasted into the editor's paste box. */
    data class SetPasteText(val text: String) : TeamChatAdminAppsEvent
}
