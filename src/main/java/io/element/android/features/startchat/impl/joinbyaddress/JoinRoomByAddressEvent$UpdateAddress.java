/*
 * Immutable event value carrying the address text typed on the join-by-address screen. Equality
 * and hashing depend only on that string, so two events with the same text compare equal.
 */
package io.element.android.features.startchat.impl.joinbyaddress;

public final class JoinRoomByAddressEvent$UpdateAddress implements JoinRoomByAddressEvent {
    public final String address;

    public JoinRoomByAddressEvent$UpdateAddress(String address) {
        this.address = address;
    }

    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof JoinRoomByAddressEvent$UpdateAddress) {
                // A null address would throw here and in hashCode, so the constructor expects a
                // non-null string.
                if (this.address.equals(((JoinRoomByAddressEvent$UpdateAddress)other).address)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final String toString() {
        return "UpdateAddress(address=" + this.address + ")";
    }

    public final int hashCode() {
        return this.address.hashCode();
    }
}
