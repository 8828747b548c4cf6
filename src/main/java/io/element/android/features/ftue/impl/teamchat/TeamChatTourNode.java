package io.element.android.features.ftue.impl.teamchat;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.ftue.impl.FtueFlowNode$$ExternalSyntheticLambda0;
import io.element.android.features.ftue.impl.FtueFlowNode$resolve$callback$6;
import io.element.android.features.home.impl.HomeFlowNode$$ExternalSyntheticLambda20;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Tour screen node; it needs exactly one FtueFlowNode$resolve$callback$6 plugin to report
 * completion.
 */
public final class TeamChatTourNode extends Node {
    public final FtueFlowNode$resolve$callback$6 callback;
    public final DefaultTeamChatOnboardingTour onboardingTour;

    public TeamChatTourNode(BuildContext buildContext, List list, DefaultTeamChatOnboardingTour onboardingTour) {
        super(buildContext, list, 2);
        this.onboardingTour = onboardingTour;
        ArrayList plugins = this.plugins;
        // Gather every matching plugin so that zero or several can be rejected together.
        ArrayList<Object> callbacks = new ArrayList<>();
        for (Object plugin : plugins) {
            if (plugin instanceof FtueFlowNode$resolve$callback$6) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull yields null for both an empty list and more than one match, so duplicates
        // fail here too.
        Object single = CollectionsKt.singleOrNull(callbacks);
        if (single == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            // Unreachable after the helper throws; it keeps the compiler from treating single as
            // possibly null below.
            throw null;
        }
        this.callback = (FtueFlowNode$resolve$callback$6) (Plugin) single;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changedFlags) {
        // Null check on modifier before it reaches the composer.
        modifier.getClass();
        composer.startRestartGroup(1560806397);
        // Packs change bits: modifier in bits 1-2 (4 changed, 2 unchanged), this in bits 4-5 (32
        // changed, 16 unchanged), merged with caller flags.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changedFlags | (composer.changed(this) ? 32 : 16);
        // Skips the body only when both parameters are known unchanged, i.e. masked bits equal
        // 2|16 = 18.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            boolean thisChanged = (dirty & 0x70) == 32;
            Object rememberedValue = composer.rememberedValue();
            // Completion handler is recreated only when the node instance changes
            if (thisChanged || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new HomeFlowNode$$ExternalSyntheticLambda20(7, this);
                composer.updateRememberedValue(rememberedValue);
            }
            // Shifting dirty left by 3 moves the modifier bits into the slot the callee expects
            // for its second parameter.
            TeamChatHeroKt.TeamChatOnboardingTourView((Function1) rememberedValue, modifier, null, 0, null, composer,
                    dirty << 3 & 0x70, 28);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            // Recomposition re-enters View with the same modifier and flags.
            scope.block = new FtueFlowNode$$ExternalSyntheticLambda0(this, modifier, changedFlags, 12);
        }
    }
}
