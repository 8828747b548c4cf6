/*
 * Callback that clears focus with force and then sends Submit to state.eventSink; the guarded
 * variant checks state.canSubmit first. The change-password content builds it with the focus
 * manager and state current at that composition.
 */
package io.element.android.features.preferences.impl.teamchat;

import androidx.compose.ui.focus.FocusManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatChangePasswordViewKt$$ExternalSyntheticLambda4 implements Function0 {
    // 0: submit unconditionally, otherwise: submit only when allowed
    public final int classId;
    public final FocusManager focusOwner;
    public final TeamChatChangePasswordState state;

    public TeamChatChangePasswordViewKt$$ExternalSyntheticLambda4(int classId, FocusManager focusOwner,
            TeamChatChangePasswordState state) {
        this.classId = classId;
        this.focusOwner = focusOwner;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        TeamChatChangePasswordEvent.Submit submit = TeamChatChangePasswordEvent.Submit.INSTANCE;
        switch (classId) {
            case 0:
                {
                    focusOwner.clearFocus(true);
                    state.eventSink.invoke(submit);
                    return unit;
                }
            default:
                focusOwner.clearFocus(true);
                // canSubmit is read when the callback runs, from the state captured when it was
                // built; a new state instance gets a new remembered callback.
                if (state.canSubmit) {
                    state.eventSink.invoke(submit);
                }
                return unit;
        }
    }
}
