/*
 * Marker type for connection warning events such as AcknowledgeDnsLeak, CloseNoVpn and
 * DontShowNoVpnAgain. It declares no members.
 */
package io.element.android.features.home.impl.connection;

public interface TeamChatConnectionWarningsEvent {
}
