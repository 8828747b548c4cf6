/*
 * Change callback shared by the three password fields: it wraps the received text in the event
 * type for its field and sends that event to state.eventSink.
 */
package io.element.android.features.preferences.impl.teamchat;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5 implements Function1 {
    // 0: current password, 1: new password, otherwise: confirmation
    public final int classId;
    public final TeamChatChangePasswordState state;

    public TeamChatChangePasswordViewKt$$ExternalSyntheticLambda5(TeamChatChangePasswordState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit = Unit.INSTANCE;
        // A non-String argument throws ClassCastException here, before any event is sent.
        String text = (String) value;
        switch (classId) {
            case 0:
                {
                    state.eventSink.invoke(new TeamChatChangePasswordEvent.SetCurrentPassword(text));
                    return unit;
                }
            case 1:
                {
                    state.eventSink.invoke(new TeamChatChangePasswordEvent.SetNewPassword(text));
                    return unit;
                }
            // Every classId other than 0 and 1 lands here, so both index 2 and any other value
            // send SetConfirmation.
            default:
                {
                    state.eventSink.invoke(new TeamChatChangePasswordEvent.SetConfirmation(text));
                    return unit;
                }
        }
    }
}
