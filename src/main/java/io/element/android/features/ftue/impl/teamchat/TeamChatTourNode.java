/*
 * Appyx node that shows the onboarding tour and reports its end through a Callback plugin. The
 * constructor picks that plugin out of the node's plugin list, and Metro's factory supplies the
 * tour object from a provider. When the user finishes the tour, the chosen target is written into
 * the tour's mutableOpenAfterTour before onTourDone runs. That order means the flow reacting to
 * the callback already finds the destination set.
 */
package io.element.android.features.ftue.impl.teamchat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatTourTarget;
import io.element.android.libraries.teamchat.DefaultTeamChatOnboardingTour;
import io.element.android.libraries.teamchat.TeamChatTourDestination;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * Tour screen node; it needs exactly one Callback plugin to report completion.
 */
public final class TeamChatTourNode extends Node {
    /** What the first-run flow does once the tour is over. */
    public interface Callback extends Plugin {
        void onTourDone();
    }

    public final Callback callback;
    public final DefaultTeamChatOnboardingTour onboardingTour;

    public TeamChatTourNode(BuildContext buildContext, List list, DefaultTeamChatOnboardingTour onboardingTour) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.onboardingTour = onboardingTour;
        List plugins = getPlugins();
        ArrayList<Object> callbacks = new ArrayList<>();
        // Only Callback plugins are collected; plugins of other types stay in the list but play no
        // part here.
        for (Object plugin : plugins) {
            if (plugin instanceof Callback) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull yields null both when there is no Callback and when there are two or more,
        // so either case makes construction fail with the exception below.
        Object single = CollectionsKt.singleOrNull(callbacks);
        if (single == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (Callback) (Plugin) single;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changedFlags) {
        // Acts as a null check: a null modifier throws NullPointerException before any composition
        // work starts.
        modifier.getClass();
        composer = composer.startRestartGroup(1560806397);
        // Change bits are 4 if the modifier changed (else 2) and 32 if this node changed (else
        // 16), merged with the caller's flags.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changedFlags | (composer.changed(this) ? 32 : 16);
        // When dirty & 0x13 equals 18, the modifier and node are both unchanged and bit 1 is
        // clear, so the composer may skip the body and keep the earlier output.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            boolean thisChanged = (dirty & 0x70) == 32;
            Object rememberedValue = composer.rememberedValue();
            // Completion handler is recreated only when the node instance changes
            if (thisChanged || rememberedValue == Composer.Companion.getEmpty()) {
                // The place picked at the end of the tour is opened once the first run is over.
                rememberedValue = (Function1<TeamChatTourTarget, Unit>) target -> {
                    // valueOf maps by constant name, so every TeamChatTourTarget name must also
                    // exist in TeamChatTourDestination, or this throws IllegalArgumentException.
                    onboardingTour.mutableOpenAfterTour.setValue(TeamChatTourDestination.valueOf(target.name()));
                    callback.onTourDone();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            // dirty << 3 & 0x70 moves the modifier's bits into the slot of the view's second
            // parameter; for example, a changed modifier's 4 becomes 32.
            TeamChatHeroKt.TeamChatOnboardingTourView((Function1) rememberedValue, modifier, null, 0, null, composer,
                    dirty << 3 & 0x70, 28);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> {
                // A restart re-enters View with the original modifier, and the flags go through
                // updateChangedFlags with bit 1 added.
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory of the node: the graph passes the onboarding tour. */
    public static final class MetroFactory {
        public final Provider<?> onboardingTour;

        public MetroFactory(Provider<?> onboardingTour) {
            this.onboardingTour = onboardingTour;
        }

        public TeamChatTourNode create(BuildContext buildContext, List<Plugin> plugins) {
            // The provider is invoked on every create call, so each node gets whatever tour object
            // the graph provides at that moment.
            return new TeamChatTourNode(buildContext, plugins, (DefaultTeamChatOnboardingTour) onboardingTour.invoke());
        }
    }
}
