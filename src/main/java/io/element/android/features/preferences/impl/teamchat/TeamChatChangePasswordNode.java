/*
 * Appyx node for the change-password screen. It has no view of its own; during composition it asks
 * the presenter for the current state and renders TeamChatChangePasswordView with it. Both
 * callbacks handed to that view call navigateUp. The Metro factory creates a node for each build
 * context and plugin list and takes the presenter from its provider.
 */
package io.element.android.features.preferences.impl.teamchat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;


import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import dev.zacsweers.metro.Provider;
import com.bumble.appyx.core.plugin.Plugin;

public final class TeamChatChangePasswordNode extends Node {

    public final TeamChatChangePasswordPresenter presenter;

    public TeamChatChangePasswordNode(BuildContext buildContext, List plugins, TeamChatChangePasswordPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int i) {
        composer = composer.startRestartGroup(-2084094167);
        // Packs the Compose change flags: 2 or 4 records whether modifier changed, 16 or 32
        // records whether this node changed, and the caller's flags in i are ORed in.
        int i2 = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        // Masking with 19 keeps the force bit and the "same" bits of both slots; only 18, meaning
        // both arguments unchanged and no force bit, lets the body be skipped. For example 2|0|16
        // = 18 allows a skip, while a changed modifier gives 4|16 = 20 and the body runs.
        if (composer.shouldExecute((i2 & 19) != 18, i2 & 1)) {
            TeamChatChangePasswordState teamChatSettingsState = this.presenter.present(composer, 0);
            // True only when this node instance changed, which replaces the remembered navigate-up
            // lambda with a new one.
            boolean changed = (i2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            Object companion = Composer.Companion.getEmpty();
            if (changed || rememberedValue == companion) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 function0 = (Function0) rememberedValue;
            boolean changed2 = (i2 & 112) == 32;
            Object rememberedValue2 = composer.rememberedValue();
            if (changed2 || rememberedValue2 == companion) {
                rememberedValue2 = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue2);
            }
            Function0 function02 = (Function0) rememberedValue2;
            // Shifting i2 left by 9 and masking with 7168 moves the modifier's change bits into
            // the slot of the view's fourth parameter, which is where modifier is passed.
            TeamChatChangePasswordViewKt.TeamChatChangePasswordView(teamChatSettingsState, function0, function02, modifier, composer, 8 | (i2 << 9) & 7168);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> {
                // Reruns the body with the same modifier and with the low flag bit set, so the
                // restarted call is not skipped.
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        public final TeamChatChangePasswordNode create(BuildContext buildContext, List<Plugin> plugins) {
            // The presenter is taken from the provider and cast on each create call; a provider of
            // another type throws ClassCastException.
            return new TeamChatChangePasswordNode(buildContext, plugins, (TeamChatChangePasswordPresenter) presenter.invoke());
        }
    }
}
