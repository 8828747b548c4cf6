/*
 * A marker interface with no members, implemented by the Loading, Loaded, Error and NotAvailable
 * cases.
 */
package io.element.android.features.preferences.impl.teamchat.admin.apps;

public interface TeamChatAdminAppsContent {}
