package io.element.android.libraries.roomselect.api

/**
 * What the chats are picked for: sharing a note, from the notes or from the secret folder (whose picker lists the
 * hidden chats too), or forwarding a message.
 */
enum class RoomSelectMode {
    ShareNote,
    ShareNoteInSecretFolder,
    Forward,
}
