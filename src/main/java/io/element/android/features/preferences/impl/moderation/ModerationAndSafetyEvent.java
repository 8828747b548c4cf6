/*
 * Marker type so one eventSink parameter accepts both SetHideInviteAvatars and
 * SetSharePresenceEnabled.
 */
package io.element.android.features.preferences.impl.moderation;

public interface ModerationAndSafetyEvent {}
