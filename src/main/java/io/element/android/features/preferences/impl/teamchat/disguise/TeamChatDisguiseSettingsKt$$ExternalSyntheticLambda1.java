/*
 * Dialog button callback bound to one disguise state. Invoking it sends Confirm or Cancel to that
 * state's event sink and returns Unit. The classId fixed at construction decides which event is
 * sent, so one class serves both buttons.
 */
package io.element.android.features.preferences.impl.teamchat.disguise;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatDisguiseSettingsKt$$ExternalSyntheticLambda1 implements Function0 {
    // 0 sends Confirm, anything else sends Cancel.
    public final int classId;
    /**
     * The event sink is read from this captured state at invoke time, not when the callback is
     * built.
     */
    public final TeamChatDisguiseState state;

    public TeamChatDisguiseSettingsKt$$ExternalSyntheticLambda1(TeamChatDisguiseState state, int classId) {
        this.classId = classId;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int id = classId;
        Unit unit = Unit.INSTANCE;
        TeamChatDisguiseState disguiseState = state;
        switch (id) {
            case 0:
                {
                    disguiseState.eventSink.invoke(TeamChatDisguiseEvent$Confirm.INSTANCE);
                    return unit;
                }
            // Any id other than 0, such as the 1 used for the dismiss button, sends Cancel.
            default:
                {
                    disguiseState.eventSink.invoke(TeamChatDisguiseEvent$Cancel.INSTANCE);
                    return unit;
                }
        }
    }
}
