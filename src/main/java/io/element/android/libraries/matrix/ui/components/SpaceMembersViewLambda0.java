package io.element.android.libraries.matrix.ui.components;

import androidx.camera.view.PreviewView$$ExternalSyntheticLambda2;
import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.runtime.saveable.SaverKt;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;

import app.teamchat.android.R;

import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorViewKt;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda26;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda30;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda50;
import io.element.android.features.space.impl.leave.LeaveSpaceNode$$ExternalSyntheticLambda0;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing$Switch;
import io.element.android.libraries.designsystem.teamchat.TeamChatTextFieldKt;
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity;
import io.element.android.libraries.teamchat.TeamChatCatalog$Option;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

import kotlinx.collections.immutable.ImmutableList;

/**
 * One Function2 serves several composable bodies. classId picks the body, and first, second,
 * third, subject and extra mean different things in each one. Each call receives the composer and
 * an Integer of changed flags.
 */
public final class SpaceMembersViewLambda0 implements Function2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int classId;
    public final int first;
    public final int second;
    public final int third;
    public final Object subject;
    public final Object extra;

    /**
     * Builds body 3, the choices editor with its saveable text state.
     */
    public SpaceMembersViewLambda0(int first, int second, int third, TeamChatCatalog$Option option, Function1 function) {
        this.classId = 3;
        this.first = first;
        this.second = second;
        this.third = third;
        this.subject = option;
        this.extra = function;
    }

    /**
     * Builds body 6. No case matches 6, so it runs the default branch, which recomposes
     * OptionEditor. The trailing int only selects this overload.
     */
    public SpaceMembersViewLambda0(int first, int second, int third, TeamChatCatalog$Option option, Function1 function, int marker) {
        this.classId = 6;
        this.first = first;
        this.second = second;
        this.third = third;
        this.subject = option;
        this.extra = function;
    }

    /**
     * The caller sets classId directly. Any value outside 0 to 5 reaches the default branch.
     */
    public SpaceMembersViewLambda0(TeamChatCatalog$Option option, Function1 function, int first, int second, int third, int classId) {
        this.classId = classId;
        this.subject = option;
        this.extra = function;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Body 0 re-runs SpaceMembersView with the stored arguments. Here second carries the caller's
     * changed flags.
     */
    public SpaceMembersViewLambda0(ImmutableList list, int first, Modifier modifier, int second, int third) {
        this.classId = 0;
        this.subject = list;
        this.first = first;
        this.extra = modifier;
        this.second = second;
        this.third = third;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerObject, Object changedObject) {
        Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
        NeverEqualPolicy empty = Composer$Companion.Empty;
        Unit unit = Unit.INSTANCE;
        switch (this.classId) {
            case 0: {
                ImmutableList list = (ImmutableList) this.subject;
                Modifier modifier = (Modifier) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                ((Integer) changedObject).getClass();
                // The Integer argument is only type-checked, not used. OR-ing 1 into the stored
                // flags forces the re-run call to recompose rather than skip.
                UserRowKt.SpaceMembersView(list, this.first, modifier, composer, EffectsKt.updateChangedFlags(this.second | 1), this.third);
                return unit;
            }
            case 1: {
                TeamChatCatalog$Option option = (TeamChatCatalog$Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                // Skips the body when the low bit is clear and the low two bits equal 2, meaning
                // the inputs are unchanged. In that case the group must be skipped to its end so
                // the slot table stays aligned.
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_option_label, composer);
                String label = option.label;
                // The callback is rebuilt whenever the update function or any of the three indices
                // changes, so it never writes through stale indices. Each rememberedValue reads
                // the next slot, so remember calls must keep this order and must not become
                // conditional.
                boolean invalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onValueChange = composer.rememberedValue();
                if (invalid || onValueChange == empty) {
                    onValueChange = new TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda30(function, first, second, third, 3);
                    composer.updateRememberedValue(onValueChange);
                }
                TeamChatCatalogEditorViewKt.Field(title, label, 60, true, false, (Function1) onValueChange, composer, 3456, 16);
                return unit;
            }
            case 2: {
                TeamChatCatalog$Option option = (TeamChatCatalog$Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                Modifier rowModifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f);
                RowMeasurePolicy measurePolicy = RowKt.rowMeasurePolicy(new Arrangement$SpacedAligned(8.0f, true, new PreviewView$$ExternalSyntheticLambda2(4)), Alignment$Companion.Top, composer, 0);
                int compositeKeyHash = Long.hashCode(composer.compositeKeyHashCode);
                PersistentCompositionLocalHashMap localMap = composer.currentCompositionLocalScope();
                Modifier materializedModifier = ZIndexModifierKt.materializeModifier(composer, rowModifier);
                ComposeUiNode.Companion.getClass();
                // Creating a node needs an applier. invalidApplier throws, so the throw statement
                // is never reached.
                if (composer.applier == null) {
                    EffectsKt.invalidApplier();
                    throw null;
                }
                // A LayoutNode is created on first composition and reused on later ones. The
                // setters run in this order, and the modifier is applied only after
                // reconcile_impl.
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(LayoutNode.Constructor);
                } else {
                    composer.useNode();
                }
                Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                Updater.set_impl(composer, localMap, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                Updater.set_impl(composer, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
                Updater.reconcile_impl(composer);
                Updater.set_impl(composer, materializedModifier, ComposeUiNode$Companion.SetModifier);
                String listLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_option_list, composer);
                // The two chips are mutually exclusive: exactly one is selected, depending on
                // freeText.
                boolean listSelected = !option.freeText;
                boolean listInvalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onListClick = composer.rememberedValue();
                if (listInvalid || onListClick == empty) {
                    // Both chips use the same lambda class. The trailing 0 or 1 selects which mode
                    // a click applies.
                    onListClick = new TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda26(function, first, second, third, 0);
                    composer.updateRememberedValue(onListClick);
                }
                TeamChatHeroKt.TeamChatFilterChip(0, composer, null, listLabel, (Function0) onListClick, listSelected);
                String textLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_option_text, composer);
                boolean textSelected = option.freeText;
                boolean textInvalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onTextClick = composer.rememberedValue();
                if (textInvalid || onTextClick == empty) {
                    onTextClick = new TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda26(function, first, second, third, 1);
                    composer.updateRememberedValue(onTextClick);
                }
                TeamChatHeroKt.TeamChatFilterChip(0, composer, null, textLabel, (Function0) onTextClick, textSelected);
                // Closes the node group opened by startReusableNode. Any return before this point
                // would leave the group unbalanced.
                composer.end(true);
                return unit;
            }
            case 3: {
                TeamChatCatalog$Option option = (TeamChatCatalog$Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // The saved text is keyed by the three indices. Moving to another option position
                // discards it and rebuilds it from the initializer.
                Object[] inputs = {first, second, third};
                // The initializer is replaced only when a different option instance arrives.
                // Because only the indices key the saved state, a new option at the same position
                // keeps the current text.
                boolean optionChanged = composer.changedInstance(option);
                Object initialValue = composer.rememberedValue();
                if (optionChanged || initialValue == empty) {
                    initialValue = new LeaveSpaceNode$$ExternalSyntheticLambda0(1, option);
                    composer.updateRememberedValue(initialValue);
                }
                MutableState state = (MutableState) SaverKt.rememberSaveable(inputs, (Function0) initialValue, composer, 0);
                String value = (String) state.getValue();
                String choicesLabel = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_choices, composer);
                // Validity follows option.choices, not the text being typed. The field is marked
                // invalid while choices is empty, whatever the field currently shows.
                TextFieldValidity validity = option.choices.isEmpty() ? TextFieldValidity.Invalid : TextFieldValidity.None;
                Modifier fieldModifier = OffsetKt.padding_3ABfNKs(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f);
                // state is a key as well, because the callback writes into it.
                boolean fieldInvalid = composer.changed(state) | composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onValueChange = composer.rememberedValue();
                if (fieldInvalid || onValueChange == empty) {
                    onValueChange = new TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda50(state, function, first, second, third);
                    composer.updateRememberedValue(onValueChange);
                }
                TeamChatTextFieldKt.TeamChatTextField(value, (Function1) onValueChange, fieldModifier, choicesLabel, null, null, null, null, validity, false, false, 4, null, null, null, null, false, 12, composer, 0, 12582960, 128752);
                String allowOtherTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_allow_other, composer);
                String allowOtherSubtitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_allow_other_subtitle, composer);
                boolean allowOther = option.allowOther;
                boolean switchInvalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onCheckedChange = composer.rememberedValue();
                if (switchInvalid || onCheckedChange == empty) {
                    onCheckedChange = new TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda30(function, first, second, third, 4);
                    composer.updateRememberedValue(onCheckedChange);
                }
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(allowOtherTitle, null, allowOtherSubtitle, null, null, null, new TeamChatRowTrailing$Switch((Function1) onCheckedChange, allowOther), false, false, null, null, composer, 0, 0, 1978);
                return unit;
            }
            case 4: {
                TeamChatCatalog$Option option = (TeamChatCatalog$Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String requiredTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_required, composer);
                boolean required = option.required;
                boolean invalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onCheckedChange = composer.rememberedValue();
                if (invalid || onCheckedChange == empty) {
                    onCheckedChange = new TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda30(function, first, second, third, 1);
                    composer.updateRememberedValue(onCheckedChange);
                }
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(requiredTitle, null, null, null, null, null, new TeamChatRowTrailing$Switch((Function1) onCheckedChange, required), false, false, null, null, composer, 0, 0, 1982);
                return unit;
            }
            case 5: {
                TeamChatCatalog$Option option = (TeamChatCatalog$Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String prefixTitle = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_catalog_prefix, composer);
                String prefix = option.prefix;
                // A missing prefix is displayed as an empty field.
                if (prefix == null) {
                    prefix = "";
                }
                boolean invalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onValueChange = composer.rememberedValue();
                if (invalid || onValueChange == empty) {
                    onValueChange = new TeamChatCatalogEditorViewKt$$ExternalSyntheticLambda30(function, first, second, third, 0);
                    composer.updateRememberedValue(onValueChange);
                }
                TeamChatCatalogEditorViewKt.Field(prefixTitle, prefix, 20, false, false, (Function1) onValueChange, composer, 384, 24);
                return unit;
            }
            default: {
                TeamChatCatalog$Option option = (TeamChatCatalog$Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                ((Integer) changedObject).getClass();
                // Re-runs OptionEditor with only the force bit set. Unlike body 0, it carries no
                // stored changed flags.
                TeamChatCatalogEditorViewKt.OptionEditor(first, second, third, option, function, composer, EffectsKt.updateChangedFlags(1));
                return unit;
            }
        }
    }
}
