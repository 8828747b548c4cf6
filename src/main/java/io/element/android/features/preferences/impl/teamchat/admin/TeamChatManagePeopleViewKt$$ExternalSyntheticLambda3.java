/*
 * A single one-string action type shared by two inputs on the manage-people screen, with classId
 * choosing the event. Id 0 treats the string as a search term and sends Search, and any other id
 * treats it as the entered PIN and sends RequestUnlock to the captured state's eventSink.
 */
package io.element.android.features.preferences.impl.teamchat.admin;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class TeamChatManagePeopleViewKt$$ExternalSyntheticLambda3 implements Function1 {
    public final int classId;
    public final TeamChatManagePeopleState state;

    public TeamChatManagePeopleViewKt$$ExternalSyntheticLambda3(TeamChatManagePeopleState teamChatManagePeopleState, int i) {
        this.classId = i;
        this.state = teamChatManagePeopleState;
    }

    @Override
    public final Object invoke(Object obj) {
        int i = this.classId;
        Unit unit = Unit.INSTANCE;
        TeamChatManagePeopleState teamChatManagePeopleState = this.state;
        String str = (String) obj;
        switch (i) {
            case 0:
                // Only '\n' is removed and every other character, including '\r', is kept; for
                // example "ab\ncd" becomes "abcd", and an empty term stays empty and is still
                // sent.
                Intrinsics.checkNotNullParameter(str, "term");
                // Strip newlines from the search term.
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < str.length(); index++) {
                    char c = str.charAt(index);
                    if (c != '\n') {
                        builder.append(c);
                    }
                }
                teamChatManagePeopleState.eventSink.invoke(new TeamChatManagePeopleEvent.Search(builder.toString()));
                return unit;
            default:
                // The PIN is forwarded exactly as typed, with no filtering, unlike the search
                // term.
                Intrinsics.checkNotNullParameter(str, "currentPin");
                teamChatManagePeopleState.eventSink.invoke(new TeamChatManagePeopleEvent.RequestUnlock(str));
                return unit;
        }
    }
}
