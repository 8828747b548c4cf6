package io.element.android.features.preferences.impl.teamchat.admin.messaging

/**
 * How sending one admin message went, and why it did not: the types DefaultTeamChatDirectMessenger
 * answers with.
 */
interface TeamChatDirectMessenger {
    sealed interface Outcome {
        /** Delivered. */
        data object Sent : Outcome

        /** Not sent yet; try again later (the reason is kept by the messenger). */
        data object Retry : Outcome

        /** Must not be sent. */
        data class Failed(val reason: Reason) : Outcome
    }

    enum class Reason {
        NoDirectChat,
        NotEncrypted,
        SendRefused,
        NoPhotoSender,
    }

    enum class RetryReason {
        AccountNotOpen,
        ChatNotCreated,
        ChatNotReady,
        EncryptionNotReady,
        NotJoinedYet,
    }
}
