package io.element.android.features.startchat.impl.joinbyaddress;

/**
 * The sheet's Dismiss action. It carries nothing, so one shared INSTANCE serves every use.
 */
public final class JoinRoomByAddressEvent$Dismiss implements JoinRoomByAddressEvent {
    public static final JoinRoomByAddressEvent$Dismiss INSTANCE = new JoinRoomByAddressEvent$Dismiss();

    private JoinRoomByAddressEvent$Dismiss() {
    }

    public final String toString() {
        return "Dismiss";
    }
}
