package io.element.android.features.securebackup.impl.reset.root;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import app.teamchat.android.R;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.roomdetails.impl.RoomDetailsNode$View$1$1;
import io.element.android.features.securebackup.impl.SecureBackupFlowNode$$ExternalSyntheticLambda0;
import io.element.android.features.securebackup.impl.reset.ResetIdentityFlowNode$resolve$callback$1;
import io.element.android.features.space.impl.leave.LeaveSpaceNode$$ExternalSyntheticLambda0;
import io.element.android.libraries.teamchat.DefaultTeamChatRecoveryKeyStore;

import java.util.List;

import kotlin.SynchronizedLazyImpl;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Root step of the identity reset flow. Continue and enter-recovery-key actions go to the flow's
 * callback plugin, and navigate up closes this node.
 */
public final class ResetIdentityRootNode extends Node {
    public final ResetIdentityFlowNode$resolve$callback$1 callback;
    public final SynchronizedLazyImpl canEnterRecoveryKey;
    public final DefaultTeamChatRecoveryKeyStore recoveryKeyStore;
    public final String sessionId;

    public ResetIdentityRootNode(BuildContext buildContext, List plugins, DefaultTeamChatRecoveryKeyStore recoveryKeyStore, String sessionId) {
        super(buildContext, plugins, 2);
        this.recoveryKeyStore = recoveryKeyStore;
        this.sessionId = sessionId;
        // Null when there is no callback plugin or more than one
        Object single = CollectionsKt.singleOrNull(CollectionsKt.filterIsInstance(this.plugins, ResetIdentityFlowNode$resolve$callback$1.class));
        // Construction fails when the callback plugin is missing or present more than once, since
        // there is then no single target for the actions.
        if (single == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            throw null;
        }
        this.callback = (ResetIdentityFlowNode$resolve$callback$1) ((Plugin) single);
        // Evaluated at most once, thread-safely, on first read, then reused by every composition
        // of this node.
        this.canEnterRecoveryKey = new SynchronizedLazyImpl(new LeaveSpaceNode$$ExternalSyntheticLambda0(23, this));
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(-927476964);
        // Compose change flags for the modifier and this node
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // 19 covers bit 0 plus the modifier and node flags. The body is skipped only when both
        // report unchanged (2 and 16) and bit 0 is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_confirm_word, composer);
            boolean stringChanged = composer.changed(stringResource);
            Object rememberedValue = composer.rememberedValue();
            // The presenter is rebuilt only when the localized confirm word changes, so it always
            // holds the current text for that word.
            if (stringChanged || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new ResetIdentityRootPresenter(stringResource, (Boolean) this.canEnterRecoveryKey.getValue());
                composer.updateRememberedValue(rememberedValue);
            }
            ResetIdentityRootState state = ((ResetIdentityRootPresenter) rememberedValue).present(composer);
            ResetIdentityFlowNode$resolve$callback$1 continueCallback = this.callback;
            // Each callback reference is remembered in its own slot and rebuilt only when the
            // callback instance changes.
            boolean changedInstance = composer.changedInstance(continueCallback);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance || rememberedValue2 == Composer$Companion.Empty) {
                rememberedValue2 = new RoomDetailsNode$View$1$1(0, continueCallback, ResetIdentityFlowNode$resolve$callback$1.class, "onContinue", "onContinue()V", 0, 27);
                composer.updateRememberedValue(rememberedValue2);
            }
            KFunction onContinue = (KFunction) rememberedValue2;
            ResetIdentityFlowNode$resolve$callback$1 recoveryKeyCallback = this.callback;
            boolean changedInstance2 = composer.changedInstance(recoveryKeyCallback);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue3 == Composer$Companion.Empty) {
                rememberedValue3 = new RoomDetailsNode$View$1$1(0, recoveryKeyCallback, ResetIdentityFlowNode$resolve$callback$1.class, "onEnterRecoveryKey", "onEnterRecoveryKey()V", 0, 28);
                composer.updateRememberedValue(rememberedValue3);
            }
            KFunction onEnterRecoveryKey = (KFunction) rememberedValue3;
            // Flag 32 in bits 4 to 6 means this node instance changed since the last composition.
            boolean thisChanged = (dirty & 112) == 32;
            Object rememberedValue4 = composer.rememberedValue();
            if (thisChanged || rememberedValue4 == Composer$Companion.Empty) {
                RoomDetailsNode$View$1$1 roomDetailsNode$View$1$1 = new RoomDetailsNode$View$1$1(0, this, ResetIdentityRootNode.class, "navigateUp", "navigateUp()V", 0, 29);
                composer.updateRememberedValue(roomDetailsNode$View$1$1);
                rememberedValue4 = roomDetailsNode$View$1$1;
            }
            // Shifting by 12 moves the modifier's flags (mask 14) into ResetIdentityRootView's
            // modifier slot (mask 57344). Every other parameter is compared by the callee itself.
            ResetIdentityRootViewKt.ResetIdentityRootView(state, (Function0) onContinue, (Function0) onEnterRecoveryKey, (Function0) ((KFunction) rememberedValue4), modifier, composer, (dirty << 12) & 57344);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Lets the runtime re-run View with the same arguments when only this scope is
            // invalidated.
            endRestartGroup.block = new SecureBackupFlowNode$$ExternalSyntheticLambda0(this, modifier, changed, 18);
        }
    }
}
