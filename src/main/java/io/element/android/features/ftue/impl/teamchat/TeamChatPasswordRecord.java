/*
 * Empty marker type implemented by the None, Existing, Known and MustChange records.
 */
package io.element.android.features.ftue.impl.teamchat;

public interface TeamChatPasswordRecord {
}
