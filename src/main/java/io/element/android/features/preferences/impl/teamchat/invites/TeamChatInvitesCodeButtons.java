/*
 * Draws the panel for a single invite code as a Compose body that takes a composer and change
 * flags. In the full variant a column holds the code, then a row with the copy and share buttons,
 * each a child layout node. Copy sends CopyCode through the state's event sink via
 * TeamChatInvitesEventAction. Share runs the callback handed to the constructor. The column and
 * row nodes are opened and closed in nested order, so the row must end before the column does.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.layout.internal.InlineClassHelperKt;
import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.runtime.Applier;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.teamchat.TeamChatInviteCode;
import io.element.android.libraries.testtags.ComposeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Composable body for a shown invite code. With $r8$classId 0 it draws the code, a copy button and
 * a share button; with 1 it forwards to ShownCode.
 */
public final class TeamChatInvitesCodeButtons implements Function2 {
    /**
     * Set by whichever constructor is used rather than passed in freely.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * In body 0 this is the share button's handler. In body 1 it is passed on unchanged.
     */
    public final Function0 function;
    public final TeamChatInviteCode code;
    public final TeamChatInvitesState state;

    /**
     * Builds the forwarding variant. The int argument is not read: this constructor always sets id
     * 1.
     */
    public TeamChatInvitesCodeButtons(TeamChatInvitesState teamChatInvitesState, TeamChatInviteCode teamChatInviteCode, Function0 function0, int i) {
        this.$r8$classId = 1;
        this.state = teamChatInvitesState;
        this.code = teamChatInviteCode;
        this.function = function0;
    }

    /**
     * Builds the full-panel variant with id 0. Its code-first parameter order differs from the
     * other constructor, and that order is what tells the two apart.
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
                // When the low two bits of the change flags equal 2, no input changed. If the
                // composer may also skip, the body is not run and skipToGroupEnd keeps the
                // previous output. Bit 0 of the flags is passed on as the second argument.
                boolean z = gapComposer.shouldExecute((intValue & 3) != 2, intValue & 1);
                Applier applier = gapComposer.getApplier();
                if (z) {
                    // The column fills the width with 16 padding on every side. It spaces its
                    // children 12 apart and centres them horizontally.
                    Modifier modifier = LoweredForwards.padding(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 16.0f);
                    ColumnMeasurePolicy m = (ColumnMeasurePolicy) ColumnKt.columnMeasurePolicy(LoweredForwards.spacedBy(12.0f), Alignment.Companion.getCenterHorizontally(), gapComposer, 48);
                    int hashCode = Long.hashCode(gapComposer.getCompositeKeyHashCode());
                    CompositionLocalMap currentCompositionLocalScope = gapComposer.getCurrentCompositionLocalMap();
                    Modifier m2 = ComposedModifierKt.materializeModifier(gapComposer, modifier);
                    // Layout nodes need an applier. Without one, invalidApplier throws, so the
                    // throw that follows is never reached.
                    if (applier == null) {
                        ComposablesKt.invalidApplier();
                        throw null;
                    }
                    // A new layout node is created on first composition, and the existing one is
                    // reused on recomposition. The updaterSet calls then push the measure policy,
                    // composition locals, key hash and modifier into that node.
                    gapComposer.startReusableNode();
                    boolean z2 = gapComposer.getInserting();
                    Function0 nodeConstructor = ComposeUiNode.Companion.getConstructor();
                    if (z2) {
                        gapComposer.createNode(nodeConstructor);
                    } else {
                        gapComposer.useNode();
                    }
                    LoweredForwards.updaterSet(gapComposer, m, ComposeUiNode.Companion.getSetMeasurePolicy());
                    LoweredForwards.updaterSet(gapComposer, currentCompositionLocalScope, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    LoweredForwards.updaterSet(gapComposer, Integer.valueOf(hashCode), ComposeUiNode.Companion.getSetCompositeKeyHash());
                    LoweredForwards.updaterReconcile(gapComposer);
                    LoweredForwards.updaterSet(gapComposer, m2, ComposeUiNode.Companion.getSetModifier());
                    // Spell the code out with a space between each character
                    StringBuilder builder = new StringBuilder();
                    builder.append("");
                    int count = 0;
                    // A space goes before every character except the first, so the code AB3
                    // becomes A B 3. An empty code yields an empty string.
                    for (char c : teamChatInviteCode.getCode().toCharArray()) {
                        count++;
                        if (count > 1) {
                            builder.append(" ");
                        }
                        builder.append(c);
                    }
                    builder.append("");
                    String spacedCode = builder.toString();
                    // The spaced code fills the teamchat_invites_code_a11y string, which is passed
                    // together with the code to ShownCodeText.
                    String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_invites_code_a11y, new Object[]{spacedCode}, gapComposer, 0);
                    Function2 codeText = (c, ch) -> {
                        TeamChatInvitesViewKt.ShownCodeText(teamChatInviteCode, stringResource, (Composer) c, 0);
                        return unit;
                    };
                    // Wrapping the code text in a selection container lets the user select it. The
                    // lambda is remembered under a fixed key, so it is not rebuilt on every pass.
                    SelectionContainerKt.SelectionContainer(null, (Function2) ComposableLambdaKt.rememberComposableLambda(1355896441, true, codeText, gapComposer, 6), gapComposer, 48, 1);
                    Modifier rowModifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f);
                    // The button row fills the width, is top-aligned and puts 8 between its
                    // children. It is composed as a child node of the column above.
                    RowMeasurePolicy rowPolicy = (RowMeasurePolicy) RowKt.rowMeasurePolicy(LoweredForwards.spacedBy(8.0f), Alignment.Companion.getTop(), gapComposer, 0);
                    int rowHashCode = Long.hashCode(gapComposer.getCompositeKeyHashCode());
                    CompositionLocalMap rowCompositionLocalScope = gapComposer.getCurrentCompositionLocalMap();
                    Modifier m3 = ComposedModifierKt.materializeModifier(gapComposer, rowModifier);
                    gapComposer.startReusableNode();
                    if (gapComposer.getInserting()) {
                        gapComposer.createNode(nodeConstructor);
                    } else {
                        gapComposer.useNode();
                    }
                    LoweredForwards.updaterSet(gapComposer, rowPolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                    LoweredForwards.updaterSet(gapComposer, rowCompositionLocalScope, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    LoweredForwards.updaterSet(gapComposer, Integer.valueOf(rowHashCode), ComposeUiNode.Companion.getSetCompositeKeyHash());
                    LoweredForwards.updaterReconcile(gapComposer);
                    LoweredForwards.updaterSet(gapComposer, m3, ComposeUiNode.Companion.getSetModifier());
                    String stringResource2 = StringResources_androidKt.stringResource(R.string.teamchat_invites_copy, gapComposer, 0);
                    ImageVector vectorResource = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_copy, gapComposer, 6);
                    float f = 1.0f;
                    // This weight check always passes for the constant 1.0. Both buttons use
                    // weight 1 with fill, so each takes half of the width left after the 8 gap.
                    if (!(1.0f > 0.0d)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero");
                    }
                    LayoutWeightElement copyWeight = new LayoutWeightElement(1.0f > Float.MAX_VALUE ? Float.MAX_VALUE : 1.0f, true);
                    // The copy handler is cached in the slot table and rebuilt only when the state
                    // instance changes, so the button keeps the same callback across
                    // recompositions. Id 1 sends CopyCode.
                    boolean z3 = gapComposer.changedInstance(teamChatInvitesState);
                    Object rememberedValue = gapComposer.rememberedValue();
                    if (z3 || rememberedValue == Composer.Companion.getEmpty()) {
                        rememberedValue = new TeamChatInvitesEventAction(teamChatInvitesState, 1);
                        gapComposer.updateRememberedValue(rememberedValue);
                    }
                    TeamChatHeroKt.TeamChatSecondaryButton(stringResource2, (Function0) rememberedValue, copyWeight, false, false, false, false, vectorResource, gapComposer, 0, 120);
                    String stringResource3 = StringResources_androidKt.stringResource(R.string.teamchat_invites_share, gapComposer, 0);
                    ImageVector vectorResource2 = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_share_android, gapComposer, 6);
                    if (!(1.0f > 0.0d)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero");
                    }
                    LayoutWeightElement layoutWeightElement = new LayoutWeightElement(1.0f > Float.MAX_VALUE ? Float.MAX_VALUE : f, true);
                    // Share runs the callback supplied at construction rather than an event of its
                    // own. It carries the test tag teamchat_invites-share.
                    TeamChatHeroKt.TeamChatPrimaryButton(stringResource3, function0, ComposeKt.testTag_P0lOniU(layoutWeightElement, "teamchat_invites-share"), false, false, false, vectorResource2, gapComposer, 0, 56);
                    // The first endNode closes the row and the second closes the column. Dropping
                    // or swapping one would leave the node tree unbalanced.
                    gapComposer.endNode();
                    gapComposer.endNode();
                } else {
                    gapComposer.skipToGroupEnd();
                }
                return unit;
            default:
                GapComposer gapComposer2 = (GapComposer) obj;
                ((Integer) obj2).getClass();
                // The flags for the forwarded call come from a constant rather than from obj2, so
                // ShownCode gets the same flags on every call.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(9);
                // Forwards the state, code and handler unchanged to ShownCode.
                TeamChatInvitesViewKt.ShownCode(teamChatInvitesState, teamChatInviteCode, function0, gapComposer2, updateChangedFlags);
                return unit;
        }
    }
}
