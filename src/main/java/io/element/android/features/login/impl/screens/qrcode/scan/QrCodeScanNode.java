/*
 * Builds the QR code scanning screen node. Its view gets a QrCodeScanState from the presenter and
 * passes it to QrCodeScanView together with two remembered functions. One forwards scanned login
 * data to the callback's handleScannedCode and the other calls its cancel. The constructor takes
 * the callback from the node's plugins, where exactly one must be present. MetroFactory pairs a
 * presenter provider with the build context and plugin list supplied when a node is created.
 */
package io.element.android.features.login.impl.screens.qrcode.scan;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode$resolve$callback$2;
import io.element.android.libraries.matrix.api.auth.qrlogin.MatrixQrCodeLoginData;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class QrCodeScanNode extends Node {
    public final QrCodeScanPresenter presenter;
    /**
     * Found once in the constructor; both view actions call into it.
     */
    public final QrCodeLoginFlowNode$resolve$callback$2 callback;

    public QrCodeScanNode(BuildContext buildContext, List list, QrCodeScanPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = presenter;
        // The callback must be passed exactly once among the node's plugins
        List plugins = getPlugins();
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : plugins) {
            if (plugin instanceof QrCodeLoginFlowNode$resolve$callback$2) {
                callbacks.add(plugin);
            }
        }
        // Returns null when there are no matches and also when there are several, so only a single
        // matching plugin gets past the check below.
        Object found = CollectionsKt.singleOrNull(callbacks);
        if (found == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        callback = (QrCodeLoginFlowNode$resolve$callback$2) (Plugin) found;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        // Calling getClass on the modifier throws at once if it is null.
        modifier.getClass();
        composer = composer.startRestartGroup(1631667875);
        // The modifier contributes 4 if changed, else 2, and this node contributes 32 if changed,
        // else 16, merged with the caller's flags.
        int flags = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // The body may be skipped only when the masked flags equal 18, meaning both parameters are
        // unchanged and the low bit is clear.
        if (composer.shouldExecute((flags & 0x13) != 18, flags & 1)) {
            QrCodeScanState state = presenter.present(composer, 0);
            QrCodeLoginFlowNode$resolve$callback$2 scannedCallback = callback;
            boolean scannedChanged = composer.changedInstance(scannedCallback);
            // The scanned-code slot is read before the cancel slot. The view's argument order
            // differs, but only this remember order must stay the same on each pass.
            Object onScanned = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            if (scannedChanged || onScanned == empty) {
                // Receives the decoded login data from the view and passes it straight to the
                // callback. A new lambda is built only when the callback instance changed or the
                // slot was empty.
                Function1<MatrixQrCodeLoginData, Unit> scannedFunction = data -> {
                    scannedCallback.handleScannedCode(data);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(scannedFunction);
                onScanned = scannedFunction;
            }
            Function1 scanned = (Function1) onScanned;
            QrCodeLoginFlowNode$resolve$callback$2 cancelCallback = callback;
            boolean cancelChanged = composer.changedInstance(cancelCallback);
            Object onCancel = composer.rememberedValue();
            if (cancelChanged || onCancel == empty) {
                Function0<Unit> cancelFunction = () -> {
                    cancelCallback.cancel();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(cancelFunction);
                onCancel = cancelFunction;
            }
            // The modifier's change bits are shifted by 9 into the fourth argument's group; for
            // example, an unchanged modifier gives 2, which becomes 0x400.
            QrCodeScanViewKt.QrCodeScanView(state, (Function0) onCancel, scanned, modifier, composer,
                    flags << 9 & 0x1c00, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope recomposeScope = composer.endRestartGroup();
        if (recomposeScope != null) {
            // Re-runs View with the same modifier and the caller's flags with the low bit set.
            recomposeScope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * invoke asks the provider for a presenter each time a node is built and forwards the build
     * context and plugin list.
     */
    public static final class MetroFactory {
        public final Provider<QrCodeScanPresenter> presenter;

        public MetroFactory(Provider<QrCodeScanPresenter> presenter) {
            this.presenter = presenter;
        }

        public static MetroFactory create(Provider<QrCodeScanPresenter> presenter) {
            return new MetroFactory(presenter);
        }

        public static QrCodeScanNode newInstance(BuildContext buildContext, List list, QrCodeScanPresenter presenter) {
            return new QrCodeScanNode(buildContext, list, presenter);
        }

        public QrCodeScanNode invoke(BuildContext buildContext, List list) {
            return newInstance(buildContext, list, presenter.invoke());
        }
    }
}
