package io.element.android.features.startchat.impl.joinbyaddress;

/**
 * The sheet's Continue action. It carries nothing, so one shared INSTANCE serves every use.
 */
public final class JoinRoomByAddressEvent$Continue implements JoinRoomByAddressEvent {
    public static final JoinRoomByAddressEvent$Continue INSTANCE = new JoinRoomByAddressEvent$Continue();

    private JoinRoomByAddressEvent$Continue() {
    }

    public final String toString() {
        return "Continue";
    }
}
