package io.element.android.features.login.impl.screens.qrcode.intro;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.appnav.root.RootPresenter;
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode$resolve$callback$1;
import io.element.android.features.logout.impl.LogoutNode$$ExternalSyntheticLambda0;
import io.element.android.features.logout.impl.LogoutNode$View$1$1;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Node for the QR code intro screen; cancel and scan navigation go to the single
 * QrCodeLoginFlowNode$resolve$callback$1 plugin.
 */
public final class QrCodeIntroNode extends Node {
    public final RootPresenter presenter;
    public final QrCodeLoginFlowNode$resolve$callback$1 callback;

    public QrCodeIntroNode(BuildContext buildContext, List list, RootPresenter presenter) {
        super(buildContext, list, 2);
        this.presenter = presenter;
        // The callback must be passed exactly once among the node's plugins
        ArrayList plugins = this.plugins;
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : plugins) {
            if (plugin instanceof QrCodeLoginFlowNode$resolve$callback$1) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull returns null for both zero and several matches, so a duplicated callback
        // plugin fails here just like a missing one.
        Object found = CollectionsKt.singleOrNull(callbacks);
        if (found == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            throw null;
        }
        callback = (QrCodeLoginFlowNode$resolve$callback$1) (Plugin) found;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        // Throws NullPointerException on a null modifier before any group is started.
        modifier.getClass();
        composer.startRestartGroup(590324074);
        // Compose change bits: 4 or 2 mark the modifier changed or unchanged, 32 or 16 do the same
        // for this node.
        int flags = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // The body runs unless both modifier and node are reported unchanged (bits 2 and 16) with
        // the force bit 1 clear.
        if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            QrCodeIntroState state = presenter.present_3(composer);
            QrCodeLoginFlowNode$resolve$callback$1 cancelCallback = callback;
            boolean cancelChanged = composer.changedInstance(cancelCallback);
            // Remembered slots are read by position, so the cancel block must stay before the scan
            // block on every pass.
            Object onCancel = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            // Rebuilt only for a new callback instance or an empty slot, so the view keeps a
            // stable function reference across recompositions.
            if (cancelChanged || onCancel == empty) {
                LogoutNode$View$1$1 cancelFunction = new LogoutNode$View$1$1(0, cancelCallback,
                        QrCodeLoginFlowNode$resolve$callback$1.class, "cancel", "cancel()V", 0, 11);
                composer.updateRememberedValue(cancelFunction);
                onCancel = cancelFunction;
            }
            Function0 cancel = (Function0) (KFunction) onCancel;
            QrCodeLoginFlowNode$resolve$callback$1 scanCallback = callback;
            boolean scanChanged = composer.changedInstance(scanCallback);
            Object onScan = composer.rememberedValue();
            if (scanChanged || onScan == empty) {
                LogoutNode$View$1$1 scanFunction = new LogoutNode$View$1$1(0, scanCallback,
                        QrCodeLoginFlowNode$resolve$callback$1.class, "navigateToQrCodeScan", "navigateToQrCodeScan()V",
                        0, 12);
                composer.updateRememberedValue(scanFunction);
                onScan = scanFunction;
            }
            // The modifier is the fourth argument, so its change bits move from bits 1–3 to bits
            // 10–12 (0xe << 9 = 0x1c00).
            QrCodeIntroViewKt.QrCodeIntroView(state, cancel, (Function0) (KFunction) onScan, modifier, composer,
                    flags << 9 & 0x1c00);
        } else {
            composer.skipToGroupEnd();
        }
        // A non-null scope means this group can be recomposed alone; the block captures node,
        // modifier and changed to run it again.
        RecomposeScopeImpl recomposeScope = composer.endRestartGroup();
        if (recomposeScope != null) {
            recomposeScope.block = new LogoutNode$$ExternalSyntheticLambda0(this, modifier, changed, 20);
        }
    }
}
