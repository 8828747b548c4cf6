/*
 * Whether the user list allows one selected user or several.
 */
package io.element.android.features.startchat.impl.userlist;

public enum SelectionMode {
    Single,
    Multiple
}
