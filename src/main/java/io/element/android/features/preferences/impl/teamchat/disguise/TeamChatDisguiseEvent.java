/*
 * Common marker type for disguise events such as Select, Confirm and Cancel.
 */
package io.element.android.features.preferences.impl.teamchat.disguise;

public interface TeamChatDisguiseEvent {
}
