/*
 * Shows the screen that resets the identity with a password. The constructor reads the reset
 * handle from the node's inputs plugin and builds one presenter for the node's whole life, giving
 * it the dispatchers and a completion callback. View runs that presenter on each composition and
 * renders its state. When the presenter fires the callback, the account setup's verification-done
 * step is launched in the coroutine scope passed in, not in the composition.
 */
package io.element.android.features.securebackup.impl.reset.password;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup;
import io.element.android.libraries.architecture.NodeInputs;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ResetIdentityPasswordNode extends Node {
    /**
     * Built once in the constructor, so every recomposition of View runs the same presenter.
     */
    public final ResetIdentityPasswordPresenter presenter;

    /** Metro's factory in the form the graph calls: the dispatchers, the account setup and the session's scope. */
    public static final class MetroFactory {
        public final Provider<?> coroutineDispatchers;
        public final Provider<?> teamChatAccountSetup;
        public final Provider<?> sessionCoroutineScope;

        public MetroFactory(Provider<?> coroutineDispatchers, Provider<?> teamChatAccountSetup, Provider<?> sessionCoroutineScope) {
            this.coroutineDispatchers = coroutineDispatchers;
            this.teamChatAccountSetup = teamChatAccountSetup;
            this.sessionCoroutineScope = sessionCoroutineScope;
        }

        public ResetIdentityPasswordNode create(BuildContext buildContext, List<Plugin> plugins) {
            return new ResetIdentityPasswordNode(buildContext, plugins, (CoroutineDispatchers) coroutineDispatchers.invoke(), (TeamChatAccountSetup) teamChatAccountSetup.invoke(), (CoroutineScope) sessionCoroutineScope.invoke());
        }
    }

    public ResetIdentityPasswordNode(BuildContext buildContext, List plugins, CoroutineDispatchers coroutineDispatchers, TeamChatAccountSetup teamChatAccountSetup, CoroutineScope coroutineScope) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        // Only the first plugin of the inputs type is used, and any later ones are ignored. If
        // there is none, this yields null and the throw below fires, so the node must be built
        // with its inputs plugin.
        Object next = CollectionsKt.firstOrNull(CollectionsKt.filterIsInstance(getPlugins(), ResetIdentityPasswordNode$Inputs.class));
        ResetIdentityPasswordNode$Inputs resetIdentityPasswordNode$Inputs = (ResetIdentityPasswordNode$Inputs) ((NodeInputs) next);
        if (resetIdentityPasswordNode$Inputs == null) {
            throw new IllegalStateException("Make sure to actually pass NodeInputs plugin to your node");
        }
        RustPasswordIdentityResetHandle handle = resetIdentityPasswordNode$Inputs.handle;
        // The callback returns at once because launch only starts onVerificationDone as a
        // coroutine. Its work runs in the given scope, and its lifetime follows that scope rather
        // than this node's composition.
        this.presenter = new ResetIdentityPasswordPresenter(handle, coroutineDispatchers, () -> { BuildersKt.launch(coroutineScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> teamChatAccountSetup.onVerificationDone(continuation)); return Unit.INSTANCE; });
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(487354979);
        // Compose change flags: bit 5 marks this node as changed
        int dirty = (composer.changed(this) ? 32 : 16) | changed;
        // Skips only when the node's slot reads unchanged (16) and the forcing bit 0 is clear. For
        // example, changed 0 with an unchanged node gives dirty 16, and 16 & 17 is 16, so the body
        // is skipped.
        if (composer.shouldExecute((dirty & 17) != 16, dirty & 1)) {
            ResetIdentityPasswordState state = this.presenter.present(composer, 0);
            // True only when the node's slot (bits 4 to 6) reads changed. The up action is rebuilt
            // for a new node instance and reused otherwise.
            boolean thisChanged = (dirty & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            if (thisChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0) () -> { navigateUp(); return Unit.INSTANCE; };
                composer.updateRememberedValue(rememberedValue);
            }
            ResetIdentityPasswordViewKt.ResetIdentityPasswordView(state, (Function0) rememberedValue, null, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // On recomposition the scope calls View again with bit 0 set, which forces the body to
            // run.
            endRestartGroup.updateScope((c, f) -> { View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }
}
