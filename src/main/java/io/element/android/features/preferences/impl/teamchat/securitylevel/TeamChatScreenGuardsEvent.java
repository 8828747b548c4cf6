/*
 * Common type for events sent to the screen guards state's sink.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

public interface TeamChatScreenGuardsEvent {
}
