/*
 * Function2 that a composer calls with a GapComposer and an Integer, picking one of three bodies
 * by $r8$classId. Ids 0 and 1 both pass the stored Function0 and Function1 to
 * MessageComposerViewKt.TeamChatSendLaterSheet. Any other id draws three grouped chevron rows for
 * manage people, security and invites. The first row gets the Function0 directly, and the other
 * two get remembered callbacks built from the Function1. The two-argument constructor always fixes
 * the id at 2, which selects the rows body.
 */
package io.element.android.features.messages.impl.messagecomposer;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.features.preferences.impl.teamchat.admin.TeamChatAdminHubNodeKtExternalSyntheticLambda5;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

public final class TeamChatOutboxViewsKt$$ExternalSyntheticLambda14 implements Function2 {
    /**
     * Selects the body in invoke: 0 and 1 take the send-later path, and every other value takes
     * the rows path.
     */
    public final int $r8$classId;
    public final Function0 f$1;
    public final Function1 f$0;

    public TeamChatOutboxViewsKt$$ExternalSyntheticLambda14(Function0 function0, Function1 function1) {
        this.$r8$classId = 2;
        this.f$1 = function0;
        this.f$0 = function1;
    }

    /**
     * The int i argument is not stored, so only i2 decides the variant.
     */
    public TeamChatOutboxViewsKt$$ExternalSyntheticLambda14(Function1 function1, Function0 function0, int i, int i2) {
        this.$r8$classId = i2;
        this.f$0 = function1;
        this.f$1 = function0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.$r8$classId;
        Unit unit = Unit.INSTANCE;
        Function1 function1 = this.f$0;
        Function0 function0 = this.f$1;
        switch (i) {
            case 0: {
                Function0 onDismiss = function0;
                Function1 onPick = function1;
                GapComposer composer = (GapComposer) obj;
                ((Integer) obj2).getClass();
                MessageComposerViewKt.TeamChatSendLaterSheet(onDismiss, onPick, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            }
            case 1: {
                Function0 onDismiss2 = function0;
                Function1 onPick2 = function1;
                GapComposer composer2 = (GapComposer) obj;
                ((Integer) obj2).getClass();
                MessageComposerViewKt.TeamChatSendLaterSheet(onDismiss2, onPick2, composer2, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            }
            default: {
                Function0 onManagePeopleClick = function0;
                Function1 onPick3 = function1;
                GapComposer composer3 = (GapComposer) obj;
                int intValue = (Integer) obj2;
                // Passes whether the low two bits of the flags differ from 2, plus the low bit.
                // For example, 3 gives true and 1, while 2 gives false and 0, which lets the
                // composer skip. When the call returns false, skipToGroupEnd runs instead of
                // emitting the rows, so the group structure stays intact.
                if (composer3.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_admin_manage_people, composer3, 0);
                    String stringResource2 = StringResources_androidKt.stringResource(R.string.teamchat_adminhub_manage_people_subtitle, composer3, 0);
                    ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_user_profile_solid, composer3, 6);
                    TeamChatRowTrailing.Chevron teamChatRowTrailing$Chevron = TeamChatRowTrailing.Chevron.INSTANCE;
                    // The first row calls onManagePeopleClick as given, so it needs no remember
                    // block.
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource, null, stringResource2, vectorResource, null, null, teamChatRowTrailing$Chevron, false, false, null, onManagePeopleClick, composer3, 1572864, 0, 946);
                    String stringResource3 = StringResources_androidKt.stringResource(R.string.teamchat_adminhub_security, composer3, 0);
                    String stringResource4 = StringResources_androidKt.stringResource(R.string.teamchat_adminhub_security_subtitle, composer3, 0);
                    ImageVector vectorResource2 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_shield, composer3, 6);
                    // The security callback is rebuilt only when onPick3 changes or the slot is
                    // still empty, so recompositions reuse the same Function0 otherwise.
                    // Remembered slots are read by position, so the security and invites blocks
                    // must keep this order.
                    boolean changed = composer3.changed(onPick3);
                    Object rememberedValue = composer3.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new TeamChatAdminHubNodeKtExternalSyntheticLambda5(2, onPick3);
                        composer3.updateRememberedValue(rememberedValue);
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource3, null, stringResource4, vectorResource2, TeamChatTileColor.Green, null, teamChatRowTrailing$Chevron, false, false, null, (Function0) rememberedValue, composer3, 1597440, 0, 930);
                    String stringResource5 = StringResources_androidKt.stringResource(R.string.teamchat_adminhub_invites, composer3, 0);
                    String stringResource6 = StringResources_androidKt.stringResource(R.string.teamchat_adminhub_invites_subtitle, composer3, 0);
                    ImageVector vectorResource3 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_user_add, composer3, 6);
                    // Same remember pattern with id 3; it reads the slot that follows the security
                    // one.
                    boolean changed2 = composer3.changed(onPick3);
                    Object rememberedValue2 = composer3.rememberedValue();
                    if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                        rememberedValue2 = new TeamChatAdminHubNodeKtExternalSyntheticLambda5(3, onPick3);
                        composer3.updateRememberedValue(rememberedValue2);
                    }
                    TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(stringResource5, null, stringResource6, vectorResource3, TeamChatTileColor.Blue, null, teamChatRowTrailing$Chevron, false, false, null, (Function0) rememberedValue2, composer3, 1597440, 0, 930);
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
