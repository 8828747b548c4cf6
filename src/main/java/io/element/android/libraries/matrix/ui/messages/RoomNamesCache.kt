package io.element.android.libraries.matrix.ui.messages

/** The names of the session's rooms for the room pills of messages; the room graph builds it, and no member is asked of it. */
class RoomNamesCache
