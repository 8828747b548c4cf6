/*
 * Names the entries of the room list menu, declared in the order InviteFriends, ReportBug, Calls.
 */
package io.element.android.features.home.impl.components;

public enum RoomListMenuAction {
    InviteFriends,
    ReportBug,
    Calls;
}
