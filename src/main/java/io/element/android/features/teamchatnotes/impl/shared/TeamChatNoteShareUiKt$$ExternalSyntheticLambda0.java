/*
 * Turns a two-argument callback that takes a TeamChatNoteShareUi into a one-argument callback by
 * binding the ui it was built with. $r8$classId decides what the incoming argument is. It is
 * either a permission, which is forwarded unchanged, or an index, which is first turned into a
 * person from the ui's list.
 */
package io.element.android.features.teamchatnotes.impl.shared;

import io.element.android.features.teamchatnotes.impl.edit.TeamChatNoteSharedPerson;
import io.element.android.libraries.matrix.api.core.TeamChatSharedNote;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TeamChatNoteShareUiKt$$ExternalSyntheticLambda0 implements Function1 {
    public final int $r8$classId;
    public final Function2 function;
    public final TeamChatNoteShareUi ui;

    /**
     * This constructor always selects the branch that turns an index into a person.
     */
    public TeamChatNoteShareUiKt$$ExternalSyntheticLambda0(TeamChatNoteShareUi ui, Function2 function) {
        this.$r8$classId = 1;
        this.ui = ui;
        this.function = function;
    }

    public TeamChatNoteShareUiKt$$ExternalSyntheticLambda0(Function2 function, TeamChatNoteShareUi ui, int classId) {
        this.$r8$classId = classId;
        this.function = function;
        this.ui = ui;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object arg) {
        int classId = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        Function2 function = this.function;
        TeamChatNoteShareUi ui = this.ui;
        switch (classId) {
            case 0:
                TeamChatSharedNote.Permission permission = (TeamChatSharedNote.Permission) arg;
                function.invoke(ui, permission);
                return unit;
            case 1:
                // The ui must be a ChoosePerson here; any other ui type makes this cast throw.
                List people = ((TeamChatNoteShareUi.ChoosePerson) ui).getPeople();
                // An index outside the list gives null, and then the callback is skipped. With two
                // people, index 5 does nothing, while index 1 forwards the second person.
                TeamChatNoteSharedPerson person = (TeamChatNoteSharedPerson) CollectionsKt.getOrNull(people, ((Integer) arg).intValue());
                if (person != null) {
                    function.invoke(ui, person);
                }
                return unit;
            default:
                TeamChatSharedNote.Permission permission2 = (TeamChatSharedNote.Permission) arg;
                function.invoke(ui, permission2);
                return unit;
        }
    }
}
