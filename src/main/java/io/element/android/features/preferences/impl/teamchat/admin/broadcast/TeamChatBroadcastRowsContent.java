/*
 * A composable content lambda that draws grouped rows of the broadcast screen from a list and the
 * broadcast state. With kind 0 it draws a row for sending to everyone, titled with the list's
 * size, and a row for picking people, each wired to an event action that switches the choice. With
 * any other kind it draws one row per admin user: the row's check shows whether that user is
 * selected, and a tap sends a toggle event. Both branches store their click callbacks in the
 * composer and rebuild them only when the state or user instance changes.
 */
package io.element.android.features.preferences.impl.teamchat.admin.broadcast;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.teamchat.TeamChatAdminUser;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;
import kotlin.text.StringsKt;

public final class TeamChatBroadcastRowsContent implements Function2 {
    // 0 renders the everyone/pick rows, anything else renders one row per user.
    public final int kind;
    public final List list;
    public final TeamChatBroadcastState state;

    public TeamChatBroadcastRowsContent(List list, TeamChatBroadcastState teamChatBroadcastState, int kind) {
        this.kind = kind;
        this.list = list;
        this.state = teamChatBroadcastState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        // The composer returns this sentinel for a slot that was never written, so comparing
        // against it detects the first composition.
        Object empty = Composer.Companion.getEmpty();
        // Stays null when everyone is chosen, so the pick row then shows no subtitle.
        String subtitle = null;
        switch (this.kind) {
            case 0: {
                GapComposer composer = (GapComposer) obj;
                int changed = (Integer) obj2;
                // The body runs unless the low two bits of changed are 2, meaning no input
                // changed, and the composer agrees to skip; when it skips, the earlier output is
                // kept through skipToGroupEnd.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The size of the list supplies both the plural choice and the filled-in
                    // argument, so a list of 12 gives the form for 12 with 12 shown; this branch
                    // reads only the list's size.
                    String str = StringResources_androidKt.pluralStringResource(R.plurals.teamchat_adminhub_bc_everyone,
                            this.list.size(), new Object[]{this.list.size()}, composer, 0);
                    ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_user_profile_solid, composer, 6);
                    boolean everyone = this.state.getEveryone();
                    TeamChatRowTrailing.Check teamChatRowTrailing$Check = new TeamChatRowTrailing.Check(everyone);
                    // The callback is created on first composition or when a different state
                    // instance arrives; otherwise the stored object is reused, so the row gets the
                    // same callback on each recomposition.
                    boolean changedInstance = composer.changedInstance(this.state);
                    Object rememberedValue = composer.rememberedValue();
                    if (changedInstance || rememberedValue == empty) {
                        rememberedValue = new TeamChatBroadcastEventAction(this.state, 2);
                        composer.updateRememberedValue(rememberedValue);
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(str, null, null, vectorResource, null, null, teamChatRowTrailing$Check, false,
                            false, null, (Function0) rememberedValue, composer, 0, 0, 950);
                    String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_adminhub_bc_pick, composer, 0);
                    // Separate replace groups for each branch keep the composition slots stable
                    // when everyone toggles; endReplaceGroup closes whichever was opened.
                    if (!everyone) {
                        composer.startReplaceGroup(-763055752);
                        // The count comes from recipients, while the per-user rows read selected;
                        // for 3 recipients this gives the plural form for 3.
                        subtitle = StringResources_androidKt.pluralStringResource(R.plurals.teamchat_adminhub_bc_selected,
                                this.state.getRecipients().size(), new Object[]{this.state.getRecipients().size()}, composer, 0);
                    } else {
                        composer.startReplaceGroup(2115184368);
                    }
                    composer.endReplaceGroup();
                    ImageVector vectorResource2 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_check, composer, 6);
                    // This check is the inverse of the everyone row's check, so exactly one of the
                    // two rows appears checked.
                    TeamChatRowTrailing.Check teamChatRowTrailing$Check2 = new TeamChatRowTrailing.Check(!everyone);
                    boolean changedInstance2 = composer.changedInstance(this.state);
                    Object rememberedValue2 = composer.rememberedValue();
                    if (changedInstance2 || rememberedValue2 == empty) {
                        rememberedValue2 = new TeamChatBroadcastEventAction(this.state, 3);
                        composer.updateRememberedValue(rememberedValue2);
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource, null, subtitle, vectorResource2, TeamChatTileColor.Indigo, null,
                            teamChatRowTrailing$Check2, false, false, null, (Function0) rememberedValue2, composer, 24576, 0, 930);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                GapComposer composer = (GapComposer) obj;
                int changed = (Integer) obj2;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // Each element is cast to TeamChatAdminUser, so a list of any other type fails
                    // here with a ClassCastException.
                    for (TeamChatAdminUser user : (List<TeamChatAdminUser>) this.list) {
                        String displayName = user.getDisplayName();
                        String userId = user.getUserId();
                        // Without a display name, the title is the user id with the homeserver
                        // suffix removed, so @ana:homeserver.example becomes @ana; an id without
                        // that suffix is shown unchanged.
                        if (displayName == null) {
                            displayName = StringsKt.removeSuffix(userId, ":homeserver.example");
                        }
                        String handle = StringsKt.removeSuffix(userId, ":homeserver.example");
                        // The handle appears as secondary text only when a display name exists, so
                        // a user without a name never shows the same text twice.
                        String secondary = user.getDisplayName() != null ? handle : null;
                        // The row is checked when the selected set holds this id wrapped as a
                        // UserId, so the result depends on UserId equality.
                        TeamChatRowTrailing.Check teamChatRowTrailing$Check3 = new TeamChatRowTrailing.Check(this.state.getSelected().contains(new UserId(userId)));
                        // The non-short-circuit | makes both changedInstance calls run every time,
                        // keeping the composer's slot reads in the same order on each pass.
                        boolean changedAny = composer.changedInstance(this.state) | composer.changedInstance(user);
                        Object rememberedValue4 = composer.rememberedValue();
                        if (changedAny || rememberedValue4 == empty) {
                            // Tapping a person adds them to the picked recipients or takes them off.
                            TeamChatBroadcastState rowState = this.state;
                            rememberedValue4 = (Function0<Unit>) () -> {
                                rowState.eventSink.invoke(new TeamChatBroadcastEvent.Toggle(userId));
                                return Unit.INSTANCE;
                            };
                            composer.updateRememberedValue(rememberedValue4);
                        }
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(displayName, null, secondary, null, null, null, teamChatRowTrailing$Check3,
                                false, false, null, (Function0) rememberedValue4, composer, 0, 0, 954);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
