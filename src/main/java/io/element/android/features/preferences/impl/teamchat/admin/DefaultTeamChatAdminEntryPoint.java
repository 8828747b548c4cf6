/*
 * An empty final class with no fields, constructors or methods.
 */
package io.element.android.features.preferences.impl.teamchat.admin;

public final class DefaultTeamChatAdminEntryPoint {
}
