package io.element.android.features.preferences.impl.teamchat.invites;

import androidx.camera.view.PreviewView$$ExternalSyntheticLambda2;
import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.internal.InlineClassHelperKt;
import androidx.compose.foundation.text.selection.SimpleLayoutKt;
import androidx.compose.runtime.Applier;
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
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.LayoutNode$$ExternalSyntheticLambda0;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_translate.zzrp;

import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.teamchat.TeamChatInviteCode;
import io.element.android.libraries.testtags.ComposeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

/**
 * Composable body for a shown invite code. With $r8$classId 0 it draws the code, a copy button and
 * a share button; with 1 it forwards to zzrp.ShownCode.
 */
public final class TeamChatInvitesCodeButtons implements Function2 {
    public final /* synthetic */ int $r8$classId;
    public final Function0 function;
    public final TeamChatInviteCode code;
    public final TeamChatInvitesState state;

    /**
     * Always builds the forwarding variant (id 1).
     */
    public TeamChatInvitesCodeButtons(TeamChatInvitesState teamChatInvitesState, TeamChatInviteCode teamChatInviteCode, Function0 function0, int i) {
        this.$r8$classId = 1;
        this.state = teamChatInvitesState;
        this.code = teamChatInviteCode;
        this.function = function0;
    }

    /**
     * Builds the drawing variant (id 0). function0 becomes the share button's click handler.
     */
    public TeamChatInvitesCodeButtons(TeamChatInviteCode teamChatInviteCode, TeamChatInvitesState teamChatInvitesState, Function0 function0) {
        this.$r8$classId = 0;
        this.code = teamChatInviteCode;
        this.state = teamChatInvitesState;
        this.function = function0;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        TeamChatInviteCode teamChatInviteCode = this.code;
        Function0 function0 = this.function;
        TeamChatInvitesState teamChatInvitesState = this.state;
        switch (this.$r8$classId) {
            case 0:
                GapComposer gapComposer = (GapComposer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The body is skipped when the changed flags report no change and the composer
                // allows skipping.
                boolean z = gapComposer.shouldExecute(intValue & 1, (intValue & 3) != 2);
                Applier applier = gapComposer.applier;
                if (z) {
                    Modifier modifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), 16.0f);
                    ColumnMeasurePolicy m = ColumnKt.columnMeasurePolicy(new Arrangement$SpacedAligned(12.0f, true, new PreviewView$$ExternalSyntheticLambda2(4)), Alignment$Companion.CenterHorizontally, gapComposer, 48);
                    int hashCode = Long.hashCode(gapComposer.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap currentCompositionLocalScope = gapComposer.currentCompositionLocalScope();
                    Modifier m2 = ZIndexModifierKt.materializeModifier(gapComposer, modifier);
                    ComposeUiNode.Companion_2.getClass();
                    // Emitting without an applier is an error. invalidApplier throws, so control
                    // never reaches throw null.
                    if (applier == null) {
                        EffectsKt.invalidApplier();
                        throw null;
                    }
                    // Column node, centred horizontally with 12dp between children. It is reused
                    // when recomposing and created only while inserting. The setters below must
                    // run before its children are emitted.
                    gapComposer.startReusableNode();
                    boolean z2 = gapComposer.inserting;
                    LayoutNode$$ExternalSyntheticLambda0 nodeConstructor = LayoutNode.Constructor;
                    if (z2) {
                        gapComposer.createNode(nodeConstructor);
                    } else {
                        gapComposer.useNode();
                    }
                    Updater.set_impl(gapComposer, m, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(gapComposer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.set_impl(gapComposer, Integer.valueOf(hashCode), ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(gapComposer);
                    Updater.set_impl(gapComposer, m2, ComposeUiNode$Companion.SetModifier);
                    // Spell the code out with a space between each character
                    StringBuilder builder = new StringBuilder();
                    builder.append("");
                    int count = 0;
                    // Puts one space between characters and none at either end: "AB12" becomes "A
                    // B 1 2", and an empty code gives "".
                    for (char c : teamChatInviteCode.code.toCharArray()) {
                        count++;
                        if (count > 1) {
                            builder.append(" ");
                        }
                        builder.append(c);
                    }
                    builder.append("");
                    String spacedCode = builder.toString();
                    // The spaced form only fills the argument of teamchat_invites_code_a11y; the
                    // selectable text is built from the raw code object.
                    String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_invites_code_a11y, new Object[]{spacedCode}, gapComposer);
                    SimpleLayoutKt.SelectionContainer(null, Expect_jvmKt.rememberComposableLambda(1355896441, true, new TeamChatTorNode$$ExternalSyntheticLambda0(16, teamChatInviteCode, stringResource), gapComposer), gapComposer, 48);
                    // Full-width row holding the two buttons 8dp apart, emitted as a second node
                    // inside the column.
                    Arrangement$SpacedAligned aligned = new Arrangement$SpacedAligned(8.0f, true, new PreviewView$$ExternalSyntheticLambda2(4));
                    Modifier rowModifier = SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f);
                    RowMeasurePolicy rowPolicy = RowKt.rowMeasurePolicy(aligned, Alignment$Companion.Top, gapComposer, 0);
                    int rowHashCode = Long.hashCode(gapComposer.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap rowCompositionLocalScope = gapComposer.currentCompositionLocalScope();
                    Modifier m3 = ZIndexModifierKt.materializeModifier(gapComposer, rowModifier);
                    ComposeUiNode.Companion_2.getClass();
                    gapComposer.startReusableNode();
                    if (gapComposer.inserting) {
                        gapComposer.createNode(nodeConstructor);
                    } else {
                        gapComposer.useNode();
                    }
                    Updater.set_impl(gapComposer, rowPolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(gapComposer, rowCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.set_impl(gapComposer, Integer.valueOf(rowHashCode), ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(gapComposer);
                    Updater.set_impl(gapComposer, m3, ComposeUiNode$Companion.SetModifier);
                    String stringResource2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_invites_copy, gapComposer);
                    ImageVector vectorResource = CharsKt.vectorResource(R.drawable.ic_compound_copy, 6, gapComposer);
                    float f = 1.0f;
                    // A layout weight must be positive and is capped at Float.MAX_VALUE. With a
                    // weight of 1 on each button, they split the row width equally.
                    if (!(1.0f > 0.0d)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero");
                    }
                    LayoutWeightElement copyWeight = new LayoutWeightElement(1.0f > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0f, true);
                    // The copy callback is remembered and rebuilt only when the state instance
                    // changes. It sends CopyCode, which carries no code.
                    boolean z3 = gapComposer.changedInstance(teamChatInvitesState);
                    Object rememberedValue = gapComposer.rememberedValue();
                    if (z3 || rememberedValue == Composer$Companion.Empty) {
                        rememberedValue = new TeamChatInvitesEventAction(teamChatInvitesState, 1);
                        gapComposer.updateRememberedValue(rememberedValue);
                    }
                    TeamChatHeroKt.TeamChatSecondaryButton(stringResource2, (Function0) rememberedValue, copyWeight, false, false, false, false, vectorResource, gapComposer, 0, 120);
                    String stringResource3 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_invites_share, gapComposer);
                    ImageVector vectorResource2 = CharsKt.vectorResource(R.drawable.ic_compound_share_android, 6, gapComposer);
                    if (!(1.0f > 0.0d)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero");
                    }
                    LayoutWeightElement layoutWeightElement = new LayoutWeightElement(1.0f > Float.MAX_VALUE ? Float.MAX_VALUE : f, true);
                    // Share runs the handler passed into this instance rather than an event of its
                    // own.
                    TeamChatHeroKt.TeamChatPrimaryButton(stringResource3, function0, ComposeKt.testTag_P0lOniU(layoutWeightElement, "teamchat_invites-share"), false, false, false, vectorResource2, gapComposer, 0, 56);
                    // The first end closes the row node and the second closes the column. They
                    // must mirror the two startReusableNode calls in reverse order.
                    gapComposer.end(true);
                    gapComposer.end(true);
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                GapComposer gapComposer2 = (GapComposer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = EffectsKt.updateChangedFlags(9);
                // Forwards the state, code and handler unchanged to zzrp.ShownCode.
                zzrp.ShownCode(teamChatInvitesState, teamChatInviteCode, function0, gapComposer2, updateChangedFlags);
                return unit;
        }
    }
}
