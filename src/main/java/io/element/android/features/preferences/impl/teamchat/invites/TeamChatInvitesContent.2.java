package io.element.android.features.preferences.impl.teamchat.invites;

import androidx.camera.view.PreviewView$$ExternalSyntheticLambda2;
import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.text.TextStyle;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_translate.zzrp;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.features.logout.impl.LogoutViewKt$$ExternalSyntheticLambda2;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing$Custom;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.teamchat.TeamChatInviteCode;
import io.element.android.libraries.teamchat.TeamChatInviteCode$Status;
import io.element.android.libraries.testtags.ComposeKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

/**
 * Composable body with two layouts chosen by $r8$classId. 0 draws the list of invite codes; any
 * other value draws the share-text preview.
 */
public final class TeamChatInvitesContent implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final TeamChatInvitesState state;

    public /* synthetic */ TeamChatInvitesContent(TeamChatInvitesState teamChatInvitesState, int i) {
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
                // Compose changed flags: when the low bits equal 2, nothing changed. If the
                // composer also allows skipping, the whole body is skipped with skipToGroupEnd.
                if (gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    // An empty list shows only the no-codes row, and the loop below then runs zero
                    // times.
                    if (list.isEmpty()) {
                        gapComposer.startReplaceGroup(347201095);
                        TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_invites_no_codes, gapComposer), null, null, null, null, null, null, false, false, null, null, gapComposer, 0, 0, 2046);
                        gapComposer.end(false);
                    } else {
                        // The non-empty branch still opens and closes its own group, so both
                        // branches leave a group in the same place across recompositions.
                        gapComposer.startReplaceGroup(347322181);
                        gapComposer.end(false);
                    }
                    for (TeamChatInviteCode teamChatInviteCode : list) {
                        TeamChatRowTrailing$Custom custom;
                        // Only Unused and InProgress codes get trailing content; every other
                        // status passes null.
                        if (teamChatInviteCode.status == TeamChatInviteCode$Status.Unused || teamChatInviteCode.status == TeamChatInviteCode$Status.InProgress) {
                            gapComposer.startReplaceGroup(1513536109);
                            custom = new TeamChatRowTrailing$Custom(Expect_jvmKt.rememberComposableLambda(1469766208, true, new TeamChatTorNode$$ExternalSyntheticLambda0(15, teamChatInvitesState, teamChatInviteCode), gapComposer));
                            gapComposer.end(false);
                        } else {
                            gapComposer.startReplaceGroup(1514284139);
                            gapComposer.end(false);
                            custom = null;
                        }
                        Function0 function0 = null;
                        // Only Unused codes get a click callback. For any other status the row
                        // receives null.
                        if (teamChatInviteCode.status == TeamChatInviteCode$Status.Unused) {
                            gapComposer.startReplaceGroup(1514445401);
                            // The callback is taken from the slot table and rebuilt only when the
                            // state or code instance changed, or on first composition (Empty). A
                            // fresh object on every pass would reach the row as a changed
                            // argument.
                            boolean changedInstance = gapComposer.changedInstance(teamChatInvitesState) | gapComposer.changedInstance(teamChatInviteCode);
                            Object teamChatInvitesCodeAction = gapComposer.rememberedValue();
                            if (changedInstance || teamChatInvitesCodeAction == Composer$Companion.Empty) {
                                teamChatInvitesCodeAction = new TeamChatInvitesCodeAction(teamChatInvitesState, teamChatInviteCode, 0);
                                gapComposer.updateRememberedValue(teamChatInvitesCodeAction);
                            }
                            function0 = (Function0) teamChatInvitesCodeAction;
                            gapComposer.end(false);
                        } else {
                            gapComposer.startReplaceGroup(1514566859);
                            gapComposer.end(false);
                        }
                        zzrp.TeamChatInviteCodeRow(teamChatInviteCode, teamChatInvitesState.nowMs, custom, function0, gapComposer, 0, 0);
                    }
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                GapComposer gapComposer2 = (GapComposer) obj;
                int intValue2 = ((Integer) obj2).intValue();
                if (gapComposer2.shouldExecute(intValue2 & 1, (intValue2 & 3) != 2)) {
                    Modifier modifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), 16.0f);
                    ColumnMeasurePolicy m = ColumnKt.columnMeasurePolicy(new Arrangement$SpacedAligned(12.0f, true, new PreviewView$$ExternalSyntheticLambda2(4)), Alignment$Companion.Start, gapComposer2, 0);
                    // Column node emission: the applier must exist, and a node is created while
                    // inserting or reused otherwise. Its measure policy, locals, key hash and
                    // modifier are written before any child is emitted.
                    int hashCode = Long.hashCode(gapComposer2.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer2.currentCompositionLocalScope();
                    Modifier m2 = ZIndexModifierKt.materializeModifier(gapComposer2, modifier);
                    ComposeUiNode.Companion_2.getClass();
                    if (gapComposer2.applier == null) {
                        EffectsKt.invalidApplier();
                        throw null;
                    }
                    gapComposer2.startReusableNode();
                    if (gapComposer2.inserting) {
                        gapComposer2.createNode(LayoutNode.Constructor);
                    } else {
                        gapComposer2.useNode();
                    }
                    Updater.set_impl(gapComposer2, m, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(gapComposer2, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.set_impl(gapComposer2, Integer.valueOf(hashCode), ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(gapComposer2);
                    Updater.set_impl(gapComposer2, m2, ComposeUiNode$Companion.SetModifier);
                    // Items flow with 8dp gaps in both directions, wrapping to a new line when the
                    // width runs out.
                    OffsetKt.FlowRow(null, new Arrangement$SpacedAligned(8.0f, true, new PreviewView$$ExternalSyntheticLambda2(4)), new Arrangement$SpacedAligned(8.0f, true, new PreviewView$$ExternalSyntheticLambda2(4)), null, 0, 0, Expect_jvmKt.rememberComposableLambda(-1396671264, true, new LogoutViewKt$$ExternalSyntheticLambda2(27, teamChatInvitesState), gapComposer2), gapComposer2, 1572864, 57);
                    String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_invites_preview, gapComposer2);
                    ElementTheme.typography.getClass();
                    TextStyle textStyle = TypographyTokens.fontBodySmRegular;
                    TypographyTokens typographyTokens2 = ElementTheme.typography;
                    TextKt.Text_7emL0lc(stringResource, null, ElementTheme.getColors(gapComposer2).textSecondary, null, null, 0, false, 0, 0, null, textStyle, gapComposer2, 0, 0, 2042);
                    String str = teamChatInvitesState.shareText;
                    // A null share text renders as an empty line, so the preview label still
                    // appears with nothing under it.
                    if (str == null) {
                        str = "";
                    }
                    TextKt.Text_7emL0lc(str, ComposeKt.testTag_P0lOniU(Modifier$Companion.$$INSTANCE, "teamchat_invites-preview"), ElementTheme.getColors(gapComposer2).textPrimary, null, null, 0, false, 0, 0, null, TypographyTokens.fontBodyMdRegular, gapComposer2, 0, 0, 2040);
                    // Closes the node opened by startReusableNode; true marks the group as a node
                    // group.
                    gapComposer2.end(true);
                } else {
                    gapComposer2.skipToGroupEnd();
                }
                return unit;
        }
    }
}
