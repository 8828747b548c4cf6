package io.element.android.features.preferences.impl.teamchat.appearance;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.preferences.impl.PreferencesFlowNode$resolve$tourCallback$1;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.share.impl.ShareNode$View$1$1$1;
import io.element.android.features.space.impl.leave.LeaveSpaceNode$$ExternalSyntheticLambda0;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Replays the Team Chat onboarding tour. The tour callback plugin must be
 * passed by the parent; the node fails at construction without it.
 */
public final class TeamChatTourAgainNode extends Node {
    public final PreferencesFlowNode$resolve$tourCallback$1 callback;

    /**
     * Construction needs exactly one tour callback among the node's plugins.
     */
    public TeamChatTourAgainNode(BuildContext buildContext, List plugins) {
        super(buildContext, plugins, 2);

        // Scans this.plugins for callback plugins.
        ArrayList allPlugins = this.plugins;
        Collection callbacks = new ArrayList();
        Iterator<?> it = allPlugins.iterator();
        while (it.hasNext()) {
            Object plugin = it.next();
            if (plugin instanceof PreferencesFlowNode$resolve$tourCallback$1) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull returns null for zero matches and for two or more, so a duplicate callback
        // fails the same way as a missing one.
        Object singleOrNull = CollectionsKt.singleOrNull((List) callbacks);
        if (singleOrNull == null) {
            // The message names the missing plugin for whoever builds this node.
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            // Throwing null raises NullPointerException, so construction stops here even if the
            // previous call returns normally.
            throw null;
        }
        this.callback = (PreferencesFlowNode$resolve$tourCallback$1) (Plugin) singleOrNull;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int i) {
        composer.startRestartGroup(-766759553);
        // Bit 4 marks a changed modifier, otherwise 2; bit 32 marks a changed node, otherwise 16.
        // When both are unchanged and bit 1 is clear, i2 & 19 equals 18.
        int i2 = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute(i2 & 1, (i2 & 19) != 18)) {
            PreferencesFlowNode$resolve$tourCallback$1 callback = this.callback;
            // The onTourDone reference is rebuilt only when the callback instance changes or
            // nothing is remembered yet.
            boolean changed = composer.changedInstance(callback);
            Object rememberedValue = composer.rememberedValue();
            NeverEqualPolicy neverEqualPolicy = Composer$Companion.Empty;
            if (changed || rememberedValue == neverEqualPolicy) {
                rememberedValue = new ShareNode$View$1$1$1(1, callback,
                        PreferencesFlowNode$resolve$tourCallback$1.class, "onTourDone",
                        "onTourDone(Lio/element/android/libraries/designsystem/teamchat/TeamChatTourTarget;)V", 0, 17);
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 function = (Function1) ((KFunction) rememberedValue);
            // Reuses the flags computed above: bit 32 means this node changed, which forces a new
            // lambda.
            changed = (i2 & 112) == 32;
            rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == neverEqualPolicy) {
                // The lambda captures this node, so it has to be rebuilt whenever the node
                // instance differs.
                rememberedValue = new LeaveSpaceNode$$ExternalSyntheticLambda0(4, this);
                composer.updateRememberedValue(rememberedValue);
            }
            // Shifting by 3 moves the modifier flags into the second argument slot: 4 becomes 32,
            // masked by 112.
            TeamChatHeroKt.TeamChatOnboardingTourView(function, modifier, (Function0) rememberedValue, 0, null, composer, (i2 << 3) & 112, 24);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Set only when a restart scope exists; it captures this node, the modifier and the
            // incoming flags.
            endRestartGroup.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, i, 8);
        }
    }
}
