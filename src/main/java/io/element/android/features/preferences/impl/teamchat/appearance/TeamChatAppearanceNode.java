package io.element.android.features.preferences.impl.teamchat.appearance;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.google.android.gms.internal.mlkit_translate.zzri;

import io.element.android.appnav.root.RootPresenter;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$View$1$1;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

/**
 * Node wrapper for the Team Chat appearance screen.
 */
public final class TeamChatAppearanceNode extends Node {
    public final RootPresenter presenter;

    public TeamChatAppearanceNode(BuildContext buildContext, List plugins, RootPresenter presenter) {
        super(buildContext, plugins, 2);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int i) {
        composer.startRestartGroup(751075117);
        // Bit 4 marks a changed modifier, otherwise 2; bit 32 marks a changed node, otherwise 16.
        int i2 = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        // With both unchanged and bit 1 clear, i2 & 19 is 18, so the body may be skipped.
        if (composer.shouldExecute(i2 & 1, (i2 & 19) != 18)) {
            TeamChatAppearanceState state = this.presenter.present_18(composer);
            boolean changed = (i2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer$Companion.Empty) {
                // The navigateUp reference is rebuilt only when the node changed or nothing is
                // remembered yet.
                rememberedValue = new ReportRoomNode$View$1$1(0, this, TeamChatAppearanceNode.class, "navigateUp", "navigateUp()V", 0, 5);
                composer.updateRememberedValue(rememberedValue);
            }
            // Shifting by 6 moves the modifier flags into the third argument slot: 4 becomes 256.
            zzri.TeamChatAppearanceView(state, (Function0) (KFunction) rememberedValue, modifier, composer, (i2 << 6) & 896);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Set only when a restart scope exists; it captures this node, the modifier and the
            // incoming flags.
            endRestartGroup.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, i, 7);
        }
    }
}
