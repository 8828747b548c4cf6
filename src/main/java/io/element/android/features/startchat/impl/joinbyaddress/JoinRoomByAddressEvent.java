package io.element.android.features.startchat.impl.joinbyaddress;

/**
 * What the join-by-address sheet sends to its presenter: the typed address, Continue and Dismiss.
 */
public interface JoinRoomByAddressEvent {
}
