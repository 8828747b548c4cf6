/*
 * Marker interface, without members, for the security checkup's event objects.
 */
package io.element.android.features.preferences.impl.teamchat.checkup;

public interface SecurityCheckupEvent {}
