package io.element.android.features.invitepeople.api

/** What the screens that embed the invite-people flow ask of it. */
interface InvitePeopleEvent {
    /** Invite every selected user. */
    data object SendInvites : InvitePeopleEvent

    /** Close the error of the last sending. */
    data object ClearError : InvitePeopleEvent
}
