/*
 * Appyx node that shows the onboarding tour again. At construction it finds the single Callback
 * among its plugins. Its View composable renders TeamChatOnboardingTourView with two remembered
 * lambdas: one forwards the chosen TeamChatTourTarget to onTourDone, and the other calls
 * navigateUp.
 */
package io.element.android.features.preferences.impl.teamchat.appearance;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatTourTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Replays the Team Chat onboarding tour. The tour callback plugin must be
 * passed by the parent; the node fails at construction without it.
 */
public final class TeamChatTourAgainNode extends Node {
    /** What the flow does when the tour ends on the place the user picked. */
    public interface Callback extends Plugin {
        void onTourDone(TeamChatTourTarget target);
    }

    /**
     * Set once in the constructor and never null after construction succeeds.
     */
    public final Callback callback;

    public TeamChatTourAgainNode(BuildContext buildContext, List plugins) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);

        // Reads the plugin list through getPlugins after the super call, keeping every element
        // that implements Callback.
        List allPlugins = getPlugins();
        Collection callbacks = new ArrayList();
        Iterator<?> it = allPlugins.iterator();
        while (it.hasNext()) {
            Object plugin = it.next();
            if (plugin instanceof Callback) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull returns null for both zero matches and two or more matches. So passing two
        // Callback plugins fails with the same message as passing none.
        Object singleOrNull = CollectionsKt.singleOrNull((List) callbacks);
        if (singleOrNull == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (Callback) (Plugin) singleOrNull;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int i) {
        composer = composer.startRestartGroup(-766759553);
        int i2 = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute((i2 & 19) != 18, i2 & 1)) {
            Callback callback = this.callback;
            // The forwarding lambda is rebuilt when the callback object changes, or when nothing
            // has been remembered yet.
            boolean changed = composer.changedInstance(callback);
            Object rememberedValue = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (changed || rememberedValue == empty) {
                rememberedValue = (Function1<TeamChatTourTarget, Unit>) target -> {
                    callback.onTourDone(target);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 function = (Function1) rememberedValue;
            // The back lambda depends only on this node, so it is rebuilt only when bits 4–6
            // report the node as changed (value 32).
            changed = (i2 & 112) == 32;
            rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == empty) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            // Shifting left by 3 moves the modifier's bits 1–3 into bits 4–6, the slot of the
            // second argument. The final 24 sets bits 3 and 4, the positions of the placeholder
            // arguments 0 and null.
            TeamChatHeroKt.TeamChatOnboardingTourView(function, modifier, (Function0) rememberedValue, 0, null, composer, (i2 << 3) & 112, 24);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Recomposition calls View again with bit 0 set, which forces the body to run.
            endRestartGroup.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
