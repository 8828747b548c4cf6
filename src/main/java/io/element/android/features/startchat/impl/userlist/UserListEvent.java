/*
 * Common type of the user list's events, such as AddToSelection.
 */
package io.element.android.features.startchat.impl.userlist;

public interface UserListEvent {
}
