/*
 * Declares an empty interface with no methods or constants.
 */
package io.element.android.features.preferences.impl.teamchat.updates;

public interface TeamChatAppSignature {
}
