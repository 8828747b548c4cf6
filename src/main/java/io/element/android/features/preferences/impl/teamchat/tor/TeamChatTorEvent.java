/*
 * Marker interface with no methods, implemented by every tor event class so they share one type.
 */
package io.element.android.features.preferences.impl.teamchat.tor;

public interface TeamChatTorEvent {
}
