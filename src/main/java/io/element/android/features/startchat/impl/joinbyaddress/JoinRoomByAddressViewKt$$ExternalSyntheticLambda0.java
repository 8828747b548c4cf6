/*
 * One lambda class shared by several callbacks of the join-by-address view. The class id chosen at
 * construction decides which event goes to the state's event sink: id 0 sends Dismiss, and id 1 or
 * any other id sends Continue.
 */
package io.element.android.features.startchat.impl.joinbyaddress;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class JoinRoomByAddressViewKt$$ExternalSyntheticLambda0 implements Function0 {
    public final int $r8$classId;
    public final JoinRoomByAddressState state;

    public JoinRoomByAddressViewKt$$ExternalSyntheticLambda0(JoinRoomByAddressState joinRoomByAddressState, int classId) {
        this.$r8$classId = classId;
        this.state = joinRoomByAddressState;
    }

    public final Object invoke() {
        JoinRoomByAddressEvent$Continue joinRoomByAddressEvent$Continue = JoinRoomByAddressEvent$Continue.INSTANCE;
        Unit unit = Unit.INSTANCE;
        JoinRoomByAddressState joinRoomByAddressState = this.state;
        // Each branch returns Unit so the lambda meets Function0's Object result.
        switch (this.$r8$classId) {
            case 0: {
                joinRoomByAddressState.eventSink.invoke(JoinRoomByAddressEvent$Dismiss.INSTANCE);
                return unit;
            }
            case 1: {
                joinRoomByAddressState.eventSink.invoke(joinRoomByAddressEvent$Continue);
                return unit;
            }
            default: {
                joinRoomByAddressState.eventSink.invoke(joinRoomByAddressEvent$Continue);
                return unit;
            }
        }
    }
}
