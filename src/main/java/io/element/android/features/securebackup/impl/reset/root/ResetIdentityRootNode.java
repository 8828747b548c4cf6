/*
 * Hosts the root step of the identity reset flow. The constructor takes the single callback plugin
 * and prepares a lazy check of whether the recovery key store holds a key for this session's user.
 * View builds a presenter from the localized confirm word and that check, runs it, and passes its
 * state and three actions to ResetIdentityRootView. Continue and enter-recovery-key forward to the
 * callback, and up navigates this node up. Metro's nested factory unwraps the session's UserId to
 * a plain string for the constructor.
 */
package io.element.android.features.securebackup.impl.reset.root;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import io.element.android.features.securebackup.impl.reset.ResetIdentityFlowNode$resolve$callback$1;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore;

import java.util.List;

import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ResetIdentityRootNode extends Node {
    /**
     * Taken from the plugins in the constructor; View calls its onContinue and onEnterRecoveryKey.
     */
    public final ResetIdentityFlowNode$resolve$callback$1 callback;
    /**
     * Computed on first read in View and cached after that. The store is asked once per node, and
     * later changes to the store are not seen.
     */
    public final kotlin.Lazy canEnterRecoveryKey;
    public final DefaultTeamChatRecoveryKeyStore recoveryKeyStore;
    public final String sessionId;

    /** Metro's factory in the form the graph calls: the recovery key store and the session's id. */
    public static final class MetroFactory {
        public final Provider<?> recoveryKeyStore;
        public final Provider<?> sessionId;

        public MetroFactory(Provider<?> recoveryKeyStore, Provider<?> sessionId) {
            this.recoveryKeyStore = recoveryKeyStore;
            this.sessionId = sessionId;
        }

        public ResetIdentityRootNode create(BuildContext buildContext, List<Plugin> plugins) {
            return new ResetIdentityRootNode(buildContext, plugins, (DefaultTeamChatRecoveryKeyStore) recoveryKeyStore.invoke(), ((UserId) sessionId.invoke()).value);
        }
    }

    public ResetIdentityRootNode(BuildContext buildContext, List plugins, DefaultTeamChatRecoveryKeyStore recoveryKeyStore, String sessionId) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.recoveryKeyStore = recoveryKeyStore;
        this.sessionId = sessionId;
        // Null when there is no callback plugin or more than one
        Object single = CollectionsKt.singleOrNull(CollectionsKt.filterIsInstance(getPlugins(), ResetIdentityFlowNode$resolve$callback$1.class));
        if (single == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (ResetIdentityFlowNode$resolve$callback$1) ((Plugin) single);
        // The stored id string is wrapped in a new UserId for the store query.
        this.canEnterRecoveryKey = LazyKt.lazy(() -> recoveryKeyStore.has(new UserId(sessionId)));
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(-927476964);
        // Compose change flags for the modifier and this node
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // 19 covers bit 0 plus the low bit of the modifier and node slots. 18 means both read
        // unchanged with no forced run, which is the only case that skips. For example, modifier
        // unchanged (2), node unchanged (16) and changed 0 give dirty 18.
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_reset_confirm_word, composer, 0);
            boolean stringChanged = composer.changed(stringResource);
            Object rememberedValue = composer.rememberedValue();
            // The presenter is kept across recompositions and rebuilt only when the localized
            // confirm word changes, such as after a locale change. The recovery-key flag it
            // receives is the lazy value, which stays fixed after its first read.
            if (stringChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ResetIdentityRootPresenter(stringResource, (Boolean) this.canEnterRecoveryKey.getValue());
                composer.updateRememberedValue(rememberedValue);
            }
            ResetIdentityRootState state = ((ResetIdentityRootPresenter) rememberedValue).present(composer, 0);
            ResetIdentityFlowNode$resolve$callback$1 continueCallback = this.callback;
            // The continue action is remembered and recreated only when a different callback
            // instance arrives. The recovery key action below follows the same rule.
            boolean changedInstance = composer.changedInstance(continueCallback);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = (Function0) () -> { continueCallback.onContinue(); return Unit.INSTANCE; };
                composer.updateRememberedValue(rememberedValue2);
            }
            Function0 onContinue = (Function0) rememberedValue2;
            ResetIdentityFlowNode$resolve$callback$1 recoveryKeyCallback = this.callback;
            boolean changedInstance2 = composer.changedInstance(recoveryKeyCallback);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = (Function0) () -> { recoveryKeyCallback.onEnterRecoveryKey(); return Unit.INSTANCE; };
                composer.updateRememberedValue(rememberedValue3);
            }
            Function0 onEnterRecoveryKey = (Function0) rememberedValue3;
            // Uses the same node-slot test as the flags above, so the up action is rebuilt only
            // when this node instance counts as changed.
            boolean thisChanged = (dirty & 112) == 32;
            Object rememberedValue4 = composer.rememberedValue();
            if (thisChanged || rememberedValue4 == Composer.Companion.getEmpty()) {
                Function0 roomDetailsNode$View$1$1 = () -> { navigateUp(); return Unit.INSTANCE; };
                composer.updateRememberedValue(roomDetailsNode$View$1$1);
                rememberedValue4 = roomDetailsNode$View$1$1;
            }
            // Only the modifier's flags are passed on. Shifting left by 12 moves its slot from
            // bits 1 to 3 to bits 13 to 15, the fifth-argument slot that mask 57344 selects. The
            // other arguments go with zero flags, so the callee compares them itself.
            ResetIdentityRootViewKt.ResetIdentityRootView(state, onContinue, onEnterRecoveryKey, (Function0) rememberedValue4, modifier, composer, (dirty << 12) & 57344);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Recomposition re-enters View with bit 0 set, so the body runs again whatever the
            // other flags say.
            endRestartGroup.updateScope((c, f) -> { View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }
}
