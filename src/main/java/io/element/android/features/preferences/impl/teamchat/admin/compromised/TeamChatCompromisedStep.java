/*
 * A common marker type that each step class implements, so one value can hold any stage.
 */
package io.element.android.features.preferences.impl.teamchat.admin.compromised;

public interface TeamChatCompromisedStep {
}
