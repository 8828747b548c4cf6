/*
 * Bundles several Compose lambdas into one Function2 whose invoke switches on classId. Each
 * constructor fixes classId and stores the captured values in the shared fields, and invoke casts
 * subject and extra back to the types that body expects. Cases 1 to 5 draw editors for one catalog
 * option. Each turns a user change into an Edit event for the stored callback, and that event
 * copies the option through updateOption at the indices first, second and third. Case 0 and the
 * default case call a whole composable again with the stored arguments and changed flags.
 */
package io.element.android.libraries.matrix.ui.components;

import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorEvent$Edit;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEditorViewKt;
import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEdits;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.teamchat.TeamChatTextFieldKtKt;
import io.element.android.libraries.designsystem.theme.components.TextFieldValidity;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.teamchat.TeamChatCatalog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

import kotlinx.collections.immutable.ImmutableList;

public final class SpaceMembersViewLambda0 implements Function2 {
    // Selects which of the merged lambda bodies invoke runs.
    public final int classId;
    /**
     * In the option bodies the three ints locate the option inside the edited list. In case 0,
     * first is passed through, second carries the caller's changed flags and third is passed as
     * the last argument.
     */
    public final int first;
    public final int second;
    public final int third;
    /**
     * Holds the option being edited, or for case 0 the member list; extra holds the matching edit
     * callback or modifier.
     */
    public final Object subject;
    public final Object extra;

    /**
     * Always selects case 3, the choices text field and allow-other switch.
     */
    public SpaceMembersViewLambda0(int first, int second, int third, TeamChatCatalog.Option option, Function1 function) {
        this.classId = 3;
        this.first = first;
        this.second = second;
        this.third = third;
        this.subject = option;
        this.extra = function;
    }

    /**
     * Selects the default case, which calls OptionEditor again; marker is not stored and only
     * gives this overload a signature distinct from the one above.
     */
    public SpaceMembersViewLambda0(int first, int second, int third, TeamChatCatalog.Option option, Function1 function, int marker) {
        this.classId = 6;
        this.first = first;
        this.second = second;
        this.third = third;
        this.subject = option;
        this.extra = function;
    }

    /**
     * Takes classId from the caller, so it is the only constructor that can pick cases 1, 2, 4 and
     * 5; a value outside 0 to 5 falls to the default case.
     */
    public SpaceMembersViewLambda0(TeamChatCatalog.Option option, Function1 function, int first, int second, int third, int classId) {
        this.classId = classId;
        this.subject = option;
        this.extra = function;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Selects case 0, which calls SpaceMembersView again with these arguments.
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
        Modifier.Companion companion = Modifier.Companion;
        Object empty = Composer.Companion.getEmpty();
        Unit unit = Unit.INSTANCE;
        switch (this.classId) {
            case 0: {
                ImmutableList list = (ImmutableList) this.subject;
                Modifier modifier = (Modifier) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                ((Integer) changedObject).getClass();
                // Or-ing 1 into the stored flags before updateChangedFlags forces the called
                // composable to run its body rather than skip it.
                UserRowKt.SpaceMembersView(list, this.first, modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.second | 1), this.third);
                return unit;
            }
            case 1: {
                TeamChatCatalog.Option option = (TeamChatCatalog.Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                // Skips the body when the low two bits of changed equal 2, meaning the parent
                // reports unchanged inputs, and the composer allows skipping; skipToGroupEnd then
                // keeps the content emitted earlier.
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String title = StringResources_androidKt.stringResource(R.string.teamchat_catalog_option_label, composer, 0);
                String label = option.label;
                // The callback is rebuilt only when the callback or an index changes; otherwise
                // the remembered instance is reused, so Field gets a stable lambda. Remembered
                // slots are read in this fixed order on every pass, so adding or moving a remember
                // call shifts the slots of the others.
                boolean invalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onValueChange = composer.rememberedValue();
                // empty marks a slot that has never been written, as on the first composition.
                if (invalid || onValueChange == empty) {
                    // Typing sends an Edit whose function rewrites the whole option list. It
                    // replaces only the label of the option at first, second, third with the typed
                    // text and copies every other field.
                    onValueChange = (Function1) v -> function.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.updateOption((java.util.List) all, first, second, third, o -> o.copy(o.id, (String) v, o.choices, o.freeText, o.allowOther, o.required, o.prefix))));
                    composer.updateRememberedValue(onValueChange);
                }
                TeamChatCatalogEditorViewKt.Field(title, label, 60, true, false, (Function1) onValueChange, composer, 3456, 16);
                return unit;
            }
            case 2: {
                TeamChatCatalog.Option option = (TeamChatCatalog.Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // The row fills the width with padding 12 and 8 between the two chips, and it is
                // built by hand as a layout node.
                Modifier rowModifier = LoweredForwards.padding(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f);
                RowMeasurePolicy measurePolicy = (RowMeasurePolicy) RowKt.rowMeasurePolicy(LoweredForwards.spacedBy(8.0f), Alignment.Companion.getTop(), composer, 0);
                int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                Modifier materializedModifier = ComposedModifierKt.materializeModifier(composer, rowModifier);
                ComposeUiNode.Companion.getClass();
                // A node can only be emitted when an applier is present; otherwise invalidApplier
                // throws before the throw null is reached.
                if (composer.getApplier() == null) {
                    ComposablesKt.invalidApplier();
                    throw null;
                }
                composer.startReusableNode();
                // On first composition a new layout node is created. On later passes the existing
                // node is reused, and the updaters below apply only changed values.
                if (composer.getInserting()) {
                    composer.createNode(ComposeUiNode.Companion.getConstructor());
                } else {
                    composer.useNode();
                }
                // The node's measure policy, locals, key hash and modifier are set before any
                // child is emitted; the two chips below become children of this node until
                // endNode.
                LoweredForwards.updaterSet(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                LoweredForwards.updaterSet(composer, localMap, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                LoweredForwards.updaterSet(composer, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
                LoweredForwards.updaterReconcile(composer);
                LoweredForwards.updaterSet(composer, materializedModifier, ComposeUiNode.Companion.getSetModifier());
                String listLabel = StringResources_androidKt.stringResource(R.string.teamchat_catalog_option_list, composer, 0);
                // The two chips act as a pair, and exactly one is selected, based on freeText.
                boolean listSelected = !option.freeText;
                boolean listInvalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onListClick = composer.rememberedValue();
                if (listInvalid || onListClick == empty) {
                    // Choosing list mode clears freeText and leaves allowOther as it was.
                    onListClick = (Function0) () -> function.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.updateOption((java.util.List) all, first, second, third, o -> o.copy(o.id, o.label, o.choices, false, o.allowOther, o.required, o.prefix))));
                    composer.updateRememberedValue(onListClick);
                }
                TeamChatHeroKt.TeamChatFilterChip(listLabel, listSelected, (Function0) onListClick, null, composer, 0, 8);
                String textLabel = StringResources_androidKt.stringResource(R.string.teamchat_catalog_option_text, composer, 0);
                boolean textSelected = option.freeText;
                boolean textInvalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onTextClick = composer.rememberedValue();
                if (textInvalid || onTextClick == empty) {
                    // Choosing text mode sets freeText and also clears allowOther, so an option
                    // switched to free text never keeps allow-other on.
                    onTextClick = (Function0) () -> function.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.updateOption((java.util.List) all, first, second, third, o -> o.copy(o.id, o.label, o.choices, true, false, o.required, o.prefix))));
                    composer.updateRememberedValue(onTextClick);
                }
                TeamChatHeroKt.TeamChatFilterChip(textLabel, textSelected, (Function0) onTextClick, null, composer, 0, 8);
                // Closes the node opened by startReusableNode; without it, later siblings would
                // nest inside the row.
                composer.endNode();
                return unit;
            }
            case 3: {
                TeamChatCatalog.Option option = (TeamChatCatalog.Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                // Saved state is keyed by the option's indices. Editing an option at another
                // position therefore starts a fresh text value, while a configuration change keeps
                // the typed text.
                Object[] inputs = {first, second, third};
                // The initializer factory is rebuilt when the option instance changes, but
                // rememberSaveable calls it only when it has no saved value for these keys.
                boolean optionChanged = composer.changedInstance(option);
                Object initialValue = composer.rememberedValue();
                if (optionChanged || initialValue == empty) {
                    // Seeds the text with the choices joined by newlines, so choices Red and Blue
                    // show as two lines.
                    initialValue = (Function0) () -> SnapshotStateKt.mutableStateOf(String.join("\n", option.choices), SnapshotStateKt.structuralEqualityPolicy());
                    composer.updateRememberedValue(initialValue);
                }
                MutableState state = (MutableState) RememberSaveableKt.rememberSaveable(inputs, (Function0) initialValue, composer, 0);
                String value = (String) state.getValue();
                String choicesLabel = StringResources_androidKt.stringResource(R.string.teamchat_catalog_choices, composer, 0);
                // Validity follows the stored choices, not the typed text. Because lines of an
                // empty string yields one empty entry, clearing the field stores a single blank
                // choice and leaves validity at None.
                TextFieldValidity validity = option.choices.isEmpty() ? TextFieldValidity.Invalid : TextFieldValidity.None;
                Modifier fieldModifier = LoweredForwards.padding(SizeKt.fillMaxWidth(companion, 1.0f), 12.0f);
                // state is among the keys so the rebuilt callback always writes to the current
                // state object.
                boolean fieldInvalid = composer.changed(state) | composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onValueChange = composer.rememberedValue();
                if (fieldInvalid || onValueChange == empty) {
                    onValueChange = (Function1) v -> {
                        // The field shows the saved text rather than re-joined choices, so it
                        // keeps exactly what was typed. The stored choices are the split lines:
                        // typing Red, a newline, Blue and a newline gives Red, Blue and an empty
                        // last entry.
                        state.setValue(v);
                        return function.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.updateOption((java.util.List) all, first, second, third, o -> o.copy(o.id, o.label, StringsKt.lines((String) v), o.freeText, o.allowOther, o.required, o.prefix))));
                    };
                    composer.updateRememberedValue(onValueChange);
                }
                TeamChatTextFieldKtKt.TeamChatTextField(value, (Function1) onValueChange, fieldModifier, choicesLabel, null, null, null, null, validity, false, false, 4, null, null, null, null, false, 12, composer, 0, 12582960, 128752);
                String allowOtherTitle = StringResources_androidKt.stringResource(R.string.teamchat_catalog_allow_other, composer, 0);
                String allowOtherSubtitle = StringResources_androidKt.stringResource(R.string.teamchat_catalog_allow_other_subtitle, composer, 0);
                boolean allowOther = option.allowOther;
                boolean switchInvalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onCheckedChange = composer.rememberedValue();
                if (switchInvalid || onCheckedChange == empty) {
                    onCheckedChange = (Function1) v -> function.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.updateOption((java.util.List) all, first, second, third, o -> o.copy(o.id, o.label, o.choices, o.freeText, (Boolean) v, o.required, o.prefix))));
                    composer.updateRememberedValue(onCheckedChange);
                }
                // The switch shows the stored allowOther. Toggling only sends the edit, so the
                // switch moves once the caller supplies an updated option.
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(allowOtherTitle, null, allowOtherSubtitle, null, null, null, new TeamChatRowTrailing.Switch(allowOther, (Function1) onCheckedChange), false, false, null, null, composer, 0, 0, 1978);
                return unit;
            }
            case 4: {
                TeamChatCatalog.Option option = (TeamChatCatalog.Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String requiredTitle = StringResources_androidKt.stringResource(R.string.teamchat_catalog_required, composer, 0);
                boolean required = option.required;
                boolean invalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onCheckedChange = composer.rememberedValue();
                if (invalid || onCheckedChange == empty) {
                    // Toggling rewrites only required on the option at the three indices and
                    // copies every other field.
                    onCheckedChange = (Function1) v -> function.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.updateOption((java.util.List) all, first, second, third, o -> o.copy(o.id, o.label, o.choices, o.freeText, o.allowOther, (Boolean) v, o.prefix))));
                    composer.updateRememberedValue(onCheckedChange);
                }
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(requiredTitle, null, null, null, null, null, new TeamChatRowTrailing.Switch(required, (Function1) onCheckedChange), false, false, null, null, composer, 0, 0, 1982);
                return unit;
            }
            case 5: {
                TeamChatCatalog.Option option = (TeamChatCatalog.Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                int changed = (Integer) changedObject;
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                    return unit;
                }
                String prefixTitle = StringResources_androidKt.stringResource(R.string.teamchat_catalog_prefix, composer, 0);
                String prefix = option.prefix;
                // A null prefix shows as an empty field. Any edit then stores the typed string, so
                // clearing the field stores an empty prefix rather than null.
                if (prefix == null) {
                    prefix = "";
                }
                boolean invalid = composer.changed(function) | composer.changed(first) | composer.changed(second) | composer.changed(third);
                Object onValueChange = composer.rememberedValue();
                if (invalid || onValueChange == empty) {
                    onValueChange = (Function1) v -> function.invoke(new TeamChatCatalogEditorEvent$Edit((Function1) all -> TeamChatCatalogEdits.updateOption((java.util.List) all, first, second, third, o -> o.copy(o.id, o.label, o.choices, o.freeText, o.allowOther, o.required, (String) v))));
                    composer.updateRememberedValue(onValueChange);
                }
                TeamChatCatalogEditorViewKt.Field(prefixTitle, prefix, 20, false, false, (Function1) onValueChange, composer, 384, 24);
                return unit;
            }
            default: {
                TeamChatCatalog.Option option = (TeamChatCatalog.Option) this.subject;
                Function1 function = (Function1) this.extra;
                GapComposer composer = (GapComposer) composerObject;
                ((Integer) changedObject).getClass();
                // Calls OptionEditor again with the stored indices, option and callback; the
                // changed flags are fixed at 1 rather than taken from a field.
                TeamChatCatalogEditorViewKt.OptionEditor(first, second, third, option, function, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                return unit;
            }
        }
    }
}
