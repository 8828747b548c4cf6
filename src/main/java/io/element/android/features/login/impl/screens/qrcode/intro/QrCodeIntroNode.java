/*
 * Builds the screen node that introduces QR code login. Its view runs the presenter to get a state
 * and hands that state, plus two actions, to QrCodeIntroView. The constructor must find exactly
 * one callback among the node's plugins and keeps it. The view wraps the callback's cancel and
 * navigateToQrCodeScan methods in functions that are remembered across recompositions and rebuilt
 * only when the callback instance changes. MetroFactory holds a presenter provider and asks it for
 * a presenter for each node it makes.
 */
package io.element.android.features.login.impl.screens.qrcode.intro;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import io.element.android.features.login.impl.qrcode.QrCodeLoginFlowNode$resolve$callback$1;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class QrCodeIntroNode extends Node {
    public final QrCodeIntroPresenter presenter;
    /**
     * Looked up once in the constructor from the plugin list; both view actions call into it.
     */
    public final QrCodeLoginFlowNode$resolve$callback$1 callback;

    public QrCodeIntroNode(BuildContext buildContext, List list, QrCodeIntroPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = presenter;
        // The callback must be passed exactly once among the node's plugins
        List plugins = getPlugins();
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : plugins) {
            if (plugin instanceof QrCodeLoginFlowNode$resolve$callback$1) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull returns null both when no plugin matches and when more than one does, so
        // either case throws below.
        Object found = CollectionsKt.singleOrNull(callbacks);
        if (found == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        callback = (QrCodeLoginFlowNode$resolve$callback$1) (Plugin) found;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        // Calling getClass on the modifier throws at once if it is null.
        modifier.getClass();
        composer = composer.startRestartGroup(590324074);
        // Each parameter gets a pair of change bits: the modifier adds 4 if changed, else 2, and
        // this node adds 32 if changed, else 16. The caller's flags are ORed in.
        int flags = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // The masked value is 18 only when both parameters report unchanged and the low bit (value
        // 1) is clear. In that case the composer may skip the body and keep its last output.
        if (composer.shouldExecute((flags & 0x13) != 18, flags & 1)) {
            QrCodeIntroState state = presenter.present(composer, 0);
            QrCodeLoginFlowNode$resolve$callback$1 cancelCallback = callback;
            boolean cancelChanged = composer.changedInstance(cancelCallback);
            // Remembered slots are read in call order, so the cancel slot must be read before the
            // scan slot on every pass.
            Object onCancel = composer.rememberedValue();
            Object empty = Composer.Companion.getEmpty();
            // A new lambda is made when the callback instance differs from the last composition or
            // the slot is still empty on the first pass. Otherwise the stored lambda is reused, so
            // the view receives a stable function.
            if (cancelChanged || onCancel == empty) {
                Function0<Unit> cancelFunction = () -> {
                    cancelCallback.cancel();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(cancelFunction);
                onCancel = cancelFunction;
            }
            Function0 cancel = (Function0) onCancel;
            QrCodeLoginFlowNode$resolve$callback$1 scanCallback = callback;
            boolean scanChanged = composer.changedInstance(scanCallback);
            Object onScan = composer.rememberedValue();
            if (scanChanged || onScan == empty) {
                Function0<Unit> scanFunction = () -> {
                    scanCallback.navigateToQrCodeScan();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(scanFunction);
                onScan = scanFunction;
            }
            // Shifting by 9 and masking with 0x1c00 moves the modifier's bits from the low group
            // into the slot for the fourth argument. For example, a changed modifier gives 4,
            // which becomes 0x800.
            QrCodeIntroViewKt.QrCodeIntroView(state, cancel, (Function0) onScan, modifier, composer,
                    flags << 9 & 0x1c00, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope recomposeScope = composer.endRestartGroup();
        if (recomposeScope != null) {
            // When the scope must recompose, View is called again with the same modifier and the
            // caller's flags with the low bit set.
            recomposeScope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Creates nodes for the dependency graph. invoke asks the provider for a presenter on each
     * call and passes the build context and plugin list through unchanged.
     */
    public static final class MetroFactory {
        public final Provider<QrCodeIntroPresenter> presenter;

        public MetroFactory(Provider<QrCodeIntroPresenter> presenter) {
            this.presenter = presenter;
        }

        public static MetroFactory create(Provider<QrCodeIntroPresenter> presenter) {
            return new MetroFactory(presenter);
        }

        public static QrCodeIntroNode newInstance(BuildContext buildContext, List list, QrCodeIntroPresenter presenter) {
            return new QrCodeIntroNode(buildContext, list, presenter);
        }

        public QrCodeIntroNode invoke(BuildContext buildContext, List list) {
            return newInstance(buildContext, list, presenter.invoke());
        }
    }
}
