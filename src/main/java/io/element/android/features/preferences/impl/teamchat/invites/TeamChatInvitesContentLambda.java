/*
 * Supplies two Compose bodies for the invites screen, both reading one TeamChatInvitesState. The
 * list body walks state.codes in order. For each code it derives a trailing revoke button and a
 * tap handler from the code's status, then hands both, with state.nowMs, to TeamChatInviteCodeRow.
 * The preview body stacks language chips, a caption and the current share text in a padded column.
 * Each body skips its work when the change flags show that no input changed.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.FlowLayoutKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;

import app.teamchat.android.R;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.teamchat.TeamChatInviteCode;
import io.element.android.libraries.testtags.ComposeKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Composable body with two layouts chosen by $r8$classId. 0 draws the list of invite codes; any
 * other value draws the share-text preview. R8 named it TeamChatInvitesContent, the name of the
 * screen's content interface beside it, so it stands here under its own name.
 */
final class TeamChatInvitesContentLambda implements Function2 {
    public final /* synthetic */ int $r8$classId;
    /**
     * This state is the shared source of codes, nowMs, shareText and the event sink for every
     * callback built here.
     */
    public final TeamChatInvitesState state;

    TeamChatInvitesContentLambda(TeamChatInvitesState teamChatInvitesState, int i) {
        this.$r8$classId = i;
        this.state = teamChatInvitesState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        TeamChatInvitesState teamChatInvitesState = this.state;
        switch (this.$r8$classId) {
            case 0:
                List<TeamChatInviteCode> list = teamChatInvitesState.codes;
                GapComposer gapComposer = (GapComposer) obj;
                int intValue = ((Integer) obj2).intValue();
                if (gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    // An empty list draws a single grouped row with the no-codes text, and the
                    // loop below then adds nothing. Each branch opens a replace group with its own
                    // key, which keeps the slot table aligned when the list switches between empty
                    // and filled.
                    if (list.isEmpty()) {
                        gapComposer.startReplaceGroup(347201095);
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.teamchat_invites_no_codes, gapComposer, 0), null, null, null, null, null, null, false, false, null, null, gapComposer, 0, 0, 2046);
                        gapComposer.endReplaceGroup();
                    } else {
                        gapComposer.startReplaceGroup(347322181);
                        gapComposer.endReplaceGroup();
                    }
                    // Draws one row per entry in list order. An entry that appears twice gets two
                    // rows.
                    for (TeamChatInviteCode teamChatInviteCode : list) {
                        TeamChatRowTrailing.Custom custom;
                        // A code whose status is Unused or InProgress gets a trailing revoke
                        // button. Any other status gets none, and custom stays null.
                        if (teamChatInviteCode.getStatus() == TeamChatInviteCode.Status.Unused || teamChatInviteCode.getStatus() == TeamChatInviteCode.Status.InProgress) {
                            gapComposer.startReplaceGroup(1513536109);
                            Function2 revoke = (c, ch) -> {
                                TeamChatInvitesViewKt.RevokeCodeButton(teamChatInvitesState, teamChatInviteCode, (Composer) c, 0);
                                return unit;
                            };
                            // The revoke button is wrapped as a remembered composable lambda and
                            // passed as the row's custom trailing content.
                            custom = new TeamChatRowTrailing.Custom((Function2) ComposableLambdaKt.rememberComposableLambda(1469766208, true, revoke, gapComposer, 6));
                            gapComposer.endReplaceGroup();
                        } else {
                            gapComposer.startReplaceGroup(1514284139);
                            gapComposer.endReplaceGroup();
                            custom = null;
                        }
                        Function0 function0 = null;
                        // Only Unused codes are tappable, and their handler sends Select for the
                        // code through TeamChatInvitesCodeAction id 0. An InProgress code
                        // therefore shows a revoke button but has no tap handler. A code of any
                        // other status gets neither.
                        if (teamChatInviteCode.getStatus() == TeamChatInviteCode.Status.Unused) {
                            gapComposer.startReplaceGroup(1514445401);
                            // The handler is rebuilt only when the state or the code instance
                            // changes. Otherwise the cached handler from the slot table is reused.
                            boolean changedInstance = gapComposer.changedInstance(teamChatInvitesState) | gapComposer.changedInstance(teamChatInviteCode);
                            Object teamChatInvitesCodeAction = gapComposer.rememberedValue();
                            if (changedInstance || teamChatInvitesCodeAction == Composer.Companion.getEmpty()) {
                                teamChatInvitesCodeAction = new TeamChatInvitesCodeAction(teamChatInvitesState, teamChatInviteCode, 0);
                                gapComposer.updateRememberedValue(teamChatInvitesCodeAction);
                            }
                            function0 = (Function0) teamChatInvitesCodeAction;
                            gapComposer.endReplaceGroup();
                        } else {
                            gapComposer.startReplaceGroup(1514566859);
                            gapComposer.endReplaceGroup();
                        }
                        // nowMs is read from the state, so every row in one pass is rendered
                        // against the same time value.
                        TeamChatInvitesViewKt.TeamChatInviteCodeRow(teamChatInviteCode, teamChatInvitesState.nowMs, custom, function0, gapComposer, 0);
                    }
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                GapComposer gapComposer2 = (GapComposer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                // Uses the same skip rule as the list body: when nothing changed and skipping is
                // allowed, the previous output stays.
                if (gapComposer2.shouldExecute((intValue2 & 3) != 2, intValue2 & 1)) {
                    // The column fills the width with 16 padding, spaces its children 12 apart and
                    // aligns them to the start.
                    Modifier modifier = LoweredForwards.padding(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 16.0f);
                    ColumnMeasurePolicy m = (ColumnMeasurePolicy) ColumnKt.columnMeasurePolicy(LoweredForwards.spacedBy(12.0f), Alignment.Companion.getStart(), gapComposer2, 0);
                    int hashCode = Long.hashCode(gapComposer2.getCompositeKeyHashCode());
                    CompositionLocalMap currentCompositionLocalScope = gapComposer2.getCurrentCompositionLocalMap();
                    Modifier m2 = ComposedModifierKt.materializeModifier(gapComposer2, modifier);
                    if (gapComposer2.getApplier() == null) {
                        ComposablesKt.invalidApplier();
                        throw null;
                    }
                    gapComposer2.startReusableNode();
                    if (gapComposer2.getInserting()) {
                        gapComposer2.createNode(ComposeUiNode.Companion.getConstructor());
                    } else {
                        gapComposer2.useNode();
                    }
                    LoweredForwards.updaterSet(gapComposer2, m, ComposeUiNode.Companion.getSetMeasurePolicy());
                    LoweredForwards.updaterSet(gapComposer2, currentCompositionLocalScope, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    LoweredForwards.updaterSet(gapComposer2, Integer.valueOf(hashCode), ComposeUiNode.Companion.getSetCompositeKeyHash());
                    LoweredForwards.updaterReconcile(gapComposer2);
                    LoweredForwards.updaterSet(gapComposer2, m2, ComposeUiNode.Companion.getSetModifier());
                    Function3 languages = (scope, c, ch) -> {
                        TeamChatInvitesViewKt.ShareLanguageChips(teamChatInvitesState, (Composer) c, 0);
                        return unit;
                    };
                    // Language chips wrap across lines in a flow row with 8 spacing on both axes.
                    // ShareLanguageChips draws them from the same state.
                    FlowLayoutKt.FlowRow(null, LoweredForwards.spacedBy(8.0f), LoweredForwards.spacedBy(8.0f), null, 0, 0, (Function3) ComposableLambdaKt.rememberComposableLambda(-1396671264, true, languages, gapComposer2, 54), gapComposer2, 1572864, 57);
                    String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_invites_preview, gapComposer2, 0);
                    ElementTheme.typography.getClass();
                    TextStyle textStyle = TypographyTokens.fontBodySmRegular;
                    TypographyTokens typographyTokens2 = ElementTheme.typography;
                    // The caption uses the secondary text colour and the small body font, and sits
                    // above the preview text.
                    TextKt.Text_7emL0lc(stringResource, null, ElementTheme.getColors(gapComposer2).textSecondary, null, null, 0, false, 0, 0, null, textStyle, gapComposer2, 0, 0, 2042);
                    String str = teamChatInvitesState.shareText;
                    // A null shareText shows as empty text, so the preview still renders before
                    // any share text exists.
                    if (str == null) {
                        str = "";
                    }
                    // The preview text carries the test tag teamchat_invites-preview and uses the
                    // primary colour with the medium body font.
                    TextKt.Text_7emL0lc(str, ComposeKt.testTag_P0lOniU(Modifier.Companion, "teamchat_invites-preview"), ElementTheme.getColors(gapComposer2).textPrimary, null, null, 0, false, 0, 0, null, TypographyTokens.fontBodyMdRegular, gapComposer2, 0, 0, 2040);
                    // Closes the column node opened by startReusableNode. The chips, caption and
                    // preview text are its content.
                    gapComposer2.endNode();
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return unit;
        }
    }
}
