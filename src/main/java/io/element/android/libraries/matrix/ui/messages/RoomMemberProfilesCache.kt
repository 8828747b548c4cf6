package io.element.android.libraries.matrix.ui.messages

/** The display names of a room's members for the mention pills of its messages; the graph builds it, and no member is asked of it. */
class RoomMemberProfilesCache
