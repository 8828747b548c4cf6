package io.element.android.features.login.impl.screens.qrcode.scan;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;
import com.google.android.gms.internal.mlkit_translate.zzns;

import io.element.android.features.login.impl.login.LoginModePresenter;
import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode$resolve$callback$2;
import io.element.android.features.logout.impl.LogoutNode$$ExternalSyntheticLambda0;
import io.element.android.features.logout.impl.LogoutNode$View$1$1;
import io.element.android.features.share.impl.ShareNode$View$1$1$1;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Node for the QR scan screen; scanned codes and cancel go to the single
 * QrCodeLoginFlowNode$resolve$callback$2 plugin.
 */
public final class QrCodeScanNode extends Node {
    public final LoginModePresenter presenter;
    public final QrCodeLoginFlowNode$resolve$callback$2 callback;

    public QrCodeScanNode(BuildContext buildContext, List list, LoginModePresenter presenter) {
        super(buildContext, list, 2);
        this.presenter = presenter;
        // The callback must be passed exactly once among the node's plugins
        ArrayList plugins = this.plugins;
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : plugins) {
            if (plugin instanceof QrCodeLoginFlowNode$resolve$callback$2) {
                callbacks.add(plugin);
            }
        }
        // A null result covers both a missing and a duplicated callback plugin, since singleOrNull
        // rejects more than one match.
        Object found = CollectionsKt.singleOrNull(callbacks);
        if (found == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            throw null;
        }
        callback = (QrCodeLoginFlowNode$resolve$callback$2) (Plugin) found;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        // Throws NullPointerException for a null modifier.
        modifier.getClass();
        composer.startRestartGroup(1631667875);
        int flags = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // The body is skipped only if modifier and node are both reported unchanged and
        // recomposition is not forced.
        if (composer.shouldExecute(flags & 1, (flags & 0x13) != 18)) {
            QrCodeScanState state = presenter.present_6(8, composer);
            QrCodeLoginFlowNode$resolve$callback$2 scannedCallback = callback;
            boolean scannedChanged = composer.changedInstance(scannedCallback);
            // Remembered values are positional: this slot must be read before the cancel slot on
            // every recomposition.
            Object onScanned = composer.rememberedValue();
            NeverEqualPolicy empty = Composer$Companion.Empty;
            // Recreated only for a new callback instance or an empty slot, keeping the reference
            // stable across recompositions.
            if (scannedChanged || onScanned == empty) {
                // Wraps handleScannedCode, which takes one MatrixQrCodeLoginData argument
                // according to its descriptor.
                ShareNode$View$1$1$1 scannedFunction = new ShareNode$View$1$1$1(1, scannedCallback,
                        QrCodeLoginFlowNode$resolve$callback$2.class, "handleScannedCode",
                        "handleScannedCode(Lio/element/android/libraries/matrix/api/auth/qrlogin/MatrixQrCodeLoginData;)V",
                        0, 1);
                composer.updateRememberedValue(scannedFunction);
                onScanned = scannedFunction;
            }
            KFunction scanned = (KFunction) onScanned;
            QrCodeLoginFlowNode$resolve$callback$2 cancelCallback = callback;
            boolean cancelChanged = composer.changedInstance(cancelCallback);
            Object onCancel = composer.rememberedValue();
            if (cancelChanged || onCancel == empty) {
                LogoutNode$View$1$1 cancelFunction = new LogoutNode$View$1$1(0, cancelCallback,
                        QrCodeLoginFlowNode$resolve$callback$2.class, "cancel", "cancel()V", 0, 13);
                composer.updateRememberedValue(cancelFunction);
                onCancel = cancelFunction;
            }
            // The modifier is the fourth argument, so its change bits move from bits 1–3 to bits
            // 10–12 (0xe << 9 = 0x1c00).
            zzns.QrCodeScanView(state, (Function0) (KFunction) onCancel, (Function1) scanned, modifier, composer,
                    flags << 9 & 0x1c00);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl recomposeScope = composer.endRestartGroup();
        // The captured node, modifier and changed let Compose rerun only this composable when its
        // scope is invalidated.
        if (recomposeScope != null) {
            recomposeScope.block = new LogoutNode$$ExternalSyntheticLambda0(this, modifier, changed, 21);
        }
    }
}
