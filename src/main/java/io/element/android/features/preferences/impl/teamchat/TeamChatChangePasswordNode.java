package io.element.android.features.preferences.impl.teamchat;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.google.android.gms.internal.mlkit_translate.zzqx;

import io.element.android.appnav.root.RootPresenter;
import io.element.android.features.preferences.impl.labs.LabsNode$$ExternalSyntheticLambda0;
import io.element.android.features.preferences.impl.root.PreferencesRootNode$View$3$1;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Navigation node that renders the change-password screen with state produced by the presenter.
 */
public final class TeamChatChangePasswordNode extends Node {

    public final RootPresenter presenter;

    public TeamChatChangePasswordNode(BuildContext buildContext, List plugins, RootPresenter presenter) {
        super(buildContext, plugins, 2);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int i) {
        composer.startRestartGroup(-2084094167);
        // Builds the change mask: bit 4 or 2 for the modifier, 32 or 16 for this node, merged with
        // the caller's flags.
        int i2 = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        // Skips the body only when neither input changed and recomposition is not forced.
        if (composer.shouldExecute(i2 & 1, (i2 & 19) != 18)) {
            TeamChatChangePasswordState teamChatSettingsState = this.presenter.present_16(composer);
            // The remembered callbacks are rebuilt only when this node changed or nothing is
            // cached yet, so they stay stable across recompositions.
            boolean changed = (i2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            NeverEqualPolicy companion = Composer$Companion.Empty;
            if (changed || rememberedValue == companion) {
                rememberedValue = new PreferencesRootNode$View$3$1(0, this, TeamChatChangePasswordNode.class, "navigateUp", "navigateUp()V", 0, 19);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) (KFunction) rememberedValue;
            boolean changed2 = (i2 & 112) == 32;
            Object rememberedValue2 = composer.rememberedValue();
            if (changed2 || rememberedValue2 == companion) {
                rememberedValue2 = new PreferencesRootNode$View$3$1(0, this, TeamChatChangePasswordNode.class, "navigateUp", "navigateUp()V", 0, 20);
                composer.updateRememberedValue(rememberedValue2);
            }
            Function0 function02 = (Function0) (KFunction) rememberedValue2;
            // Shifting the flags left by 9 and masking with 7168 moves the modifier's change bits
            // into the slot of the fourth argument, the modifier.
            zzqx.TeamChatChangePasswordView(teamChatSettingsState, function0, function02, modifier, composer, 8 | (i2 << 9) & 7168);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Registers a restart block so this View can be recomposed on its own with the same
            // modifier and flags.
            endRestartGroup.block = new LabsNode$$ExternalSyntheticLambda0(this, modifier, i, 23);
        }
    }
}
