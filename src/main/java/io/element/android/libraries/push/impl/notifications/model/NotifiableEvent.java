/*
 * Exposes a notifiable event's session, room and event ids and whether it was redacted.
 */
package io.element.android.libraries.push.impl.notifications.model;

public interface NotifiableEvent {

    String getSessionId_91diXzY();

    String getRoomId_GZsgYHY();

    String getEventId_ZD3Lq48();

    boolean isRedacted();

}
