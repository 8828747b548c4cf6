/*
 * Stores the arguments of one composable call and replays that call when Compose invokes the
 * lambda with a composer and a changed mask, so the scope can recompose on its own. The
 * constructor overload sets kind, and invoke switches on kind to call Checkbox, EditorToolButton
 * or PreferenceSwitch. The three Object fields hold a different type for each kind, and each
 * branch casts them back to match what its constructor stored.
 */
package io.element.android.libraries.designsystem.theme.components;

import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.CheckboxColors;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatImageEditorToolsKt;
import io.element.android.libraries.designsystem.components.preferences.PreferencePageKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Shared restart lambda for three composables; {@code kind} selects which one is called,
 * and the Object fields hold a different value for each kind.
 */
public final class CheckboxComposableLambda implements Function2 {
    /**
     * Holds CheckboxColors for kind 0 and the label String for kinds 1 and 2.
     */
    public final Object colors;
    /**
     * Holds a MutableInteractionSource for kind 0, the click Function0 for kind 1 and an
     * ImageVector for kind 2.
     */
    public final Object interactionSource;
    public final int kind;
    public final boolean checked;
    /**
     * Passed through unchanged as the last argument of each call; unlike changedFlags, it gets no
     * extra bit.
     */
    public final int defaultFlags;
    public final boolean enabled;
    /**
     * Holds the Function1 callback for kinds 0 and 2, but the ImageVector for kind 1.
     */
    public final Object function1;
    public final Modifier modifier;
    public final int changedFlags;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                GapComposer composer = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int changed = this.changedFlags;
                // OR-ing in 1 sets bit 0, which marks the replayed call as forced so it does not
                // skip on its stored arguments; for example, a stored mask of 6 becomes 7 before
                // it goes through updateChangedFlags.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                CheckboxKt.Checkbox(this.checked, (Function1) this.function1, this.modifier, this.enabled, (CheckboxColors) this.colors, (MutableInteractionSource) this.interactionSource, composer, updateChangedFlags, this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                GapComposer composer2 = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int changed2 = this.changedFlags;
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed2 | 1);
                // Kind 1 reads the reused fields by position: function1 is the icon, colors is the
                // label and interactionSource is the click Function0.
                TeamChatImageEditorToolsKt.EditorToolButton((ImageVector) this.function1, (String) this.colors, this.checked, (Function0) this.interactionSource, this.modifier, this.enabled, composer2, updateChangedFlags2, this.defaultFlags);
                return Unit.INSTANCE;
            // Any value other than 0 and 1 lands here, and the only constructor that sets such a
            // value is the third one, which sets 2.
            default:
                GapComposer composer3 = (GapComposer) composerArg;
                ((Integer) changedArg).getClass();
                int changed3 = this.changedFlags;
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changed3 | 1);
                PreferencePageKt.PreferenceSwitch((String) this.colors, this.checked, (Function1) this.function1, this.modifier, this.enabled, (ImageVector) this.interactionSource, composer3, updateChangedFlags3, this.defaultFlags);
                return Unit.INSTANCE;
        }
    }

    /**
     * Kind 0 overload: the colours and interaction source go into their like-named fields.
     */
    public CheckboxComposableLambda(boolean checked, Function1 function1, Modifier modifier, boolean enabled, CheckboxColors checkboxColors, MutableInteractionSource mutableInteractionSourceImpl, int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.checked = checked;
        this.function1 = function1;
        this.modifier = modifier;
        this.enabled = enabled;
        this.colors = checkboxColors;
        this.interactionSource = mutableInteractionSourceImpl;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Kind 1 overload. Each overload has different parameter types, and each sets kind itself, so
     * kind always matches the types held in the Object fields.
     */
    public CheckboxComposableLambda(ImageVector imageVector, String label, boolean checked, Function0 function0, Modifier modifier, boolean enabled, int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.checked = checked;
        this.function1 = imageVector;
        this.modifier = modifier;
        this.enabled = enabled;
        this.colors = label;
        this.interactionSource = function0;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    /**
     * Kind 2 overload for PreferenceSwitch; it starts with the label, where kind 1 starts with the
     * icon, so the two signatures never clash.
     */
    public CheckboxComposableLambda(String label, boolean checked, Function1 function1, Modifier modifier, boolean enabled, ImageVector imageVector, int changedFlags, int defaultFlags) {
        this.kind = 2;
        this.checked = checked;
        this.function1 = function1;
        this.modifier = modifier;
        this.enabled = enabled;
        this.colors = label;
        this.interactionSource = imageVector;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
