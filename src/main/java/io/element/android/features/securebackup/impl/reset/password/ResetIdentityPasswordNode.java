package io.element.android.features.securebackup.impl.reset.password;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;

import io.element.android.appnav.root.RootPresenter;
import io.element.android.features.ftue.impl.teamchat.TeamChatAccountSetup;
import io.element.android.features.roomdetails.impl.RoomDetailsNode$View$1$1;
import io.element.android.features.securebackup.impl.SecureBackupFlowNode$$ExternalSyntheticLambda0;
import io.element.android.features.space.impl.root.SpaceNode$$ExternalSyntheticLambda1;
import io.element.android.libraries.architecture.NodeInputs;
import io.element.android.libraries.core.coroutine.CoroutineDispatchers;
import io.element.android.libraries.matrix.impl.encryption.RustPasswordIdentityResetHandle;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Node for the password step of an identity reset. Its presenter is built once, in the
 * constructor, from the reset handle carried by the inputs plugin, so it lives as long as the node
 * rather than one composition.
 */
public final class ResetIdentityPasswordNode extends Node {
    public final RootPresenter presenter;

    public ResetIdentityPasswordNode(BuildContext buildContext, List plugins, CoroutineDispatchers coroutineDispatchers, TeamChatAccountSetup teamChatAccountSetup, CoroutineScope coroutineScope) {
        super(buildContext, plugins, 2);
        // Only the first ResetIdentityPasswordNode$Inputs among the plugins is used; any further
        // ones are ignored.
        Object next = CollectionsKt.firstOrNull(CollectionsKt.filterIsInstance(this.plugins, ResetIdentityPasswordNode$Inputs.class));
        ResetIdentityPasswordNode$Inputs resetIdentityPasswordNode$Inputs = (ResetIdentityPasswordNode$Inputs) ((NodeInputs) next);
        // Without an inputs plugin there is no reset handle, so construction fails with this
        // message instead of building a presenter.
        if (resetIdentityPasswordNode$Inputs == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass NodeInputs plugin to your node");
            throw null;
        }
        RustPasswordIdentityResetHandle handle = resetIdentityPasswordNode$Inputs.handle;
        this.presenter = new RootPresenter(handle, coroutineDispatchers, new SpaceNode$$ExternalSyntheticLambda1(8, coroutineScope, teamChatAccountSetup), 15);
    }

    @Override // com.bumble.appyx.core.node.Node
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(487354979);
        // Compose change flags: bit 5 marks this node as changed
        int dirty = (composer.changed(this) ? 32 : 16) | changed;
        // The body is skipped only when the node reported unchanged (flag 16) and bit 0 is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 17) != 16)) {
            ResetIdentityPasswordState state = this.presenter.present_4(composer);
            boolean thisChanged = (dirty & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            // The navigateUp reference is rebuilt only when this node instance changes, so the
            // view gets the same callback across recompositions.
            if (thisChanged || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new RoomDetailsNode$View$1$1(0, this, ResetIdentityPasswordNode.class, "navigateUp", "navigateUp()V", 0, 26);
                composer.updateRememberedValue(rememberedValue);
            }
            // The modifier argument is not forwarded here; the view receives null in its place.
            ResetIdentityPasswordViewKt.ResetIdentityPasswordView(state, (Function0) ((KFunction) rememberedValue), null, composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Lets the runtime re-run View with the same arguments when only this scope is
            // invalidated.
            endRestartGroup.block = new SecureBackupFlowNode$$ExternalSyntheticLambda0(this, modifier, changed, 17);
        }
    }
}
