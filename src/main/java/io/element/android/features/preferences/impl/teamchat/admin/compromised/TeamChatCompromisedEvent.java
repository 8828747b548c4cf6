/*
 * A common marker type that each event class implements, so one sink can accept all of them.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public interface TeamChatCompromisedEvent {
}
