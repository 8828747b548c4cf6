/*
 * Shows the application PIN unlock screen inside an Appyx node when the device-unlock presenter
 * asks for it, and draws nothing otherwise. Each composition reads DeviceUnlockState from the
 * presenter. When showApplicationPinCode is true, it remembers one PinUnlockPresenter and renders
 * PinUnlockView from that presenter's state. Both the system back press and the view's cancel
 * callback send CancelPinCode to the presenter. The nested factory builds the node from the
 * graph's presenter and PIN presenter factory.
 */
package io.element.android.features.lockscreen.impl.device;
import dev.zacsweers.metro.Provider;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter;
import io.element.android.features.lockscreen.impl.unlock.PinUnlockViewKt;
import io.element.android.features.lockscreen.impl.unlock.PinUnlockState;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DeviceUnlockNode extends Node {
    public final PinUnlockPresenter.Factory pinUnlockPresenterFactory;
    public final DeviceUnlockPresenter presenter;

    public DeviceUnlockNode(BuildContext context, List plugins, DeviceUnlockPresenter presenter, PinUnlockPresenter.Factory pinUnlockPresenterFactory) {
        super(context, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
        this.pinUnlockPresenterFactory = pinUnlockPresenterFactory;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, final int i) {
        modifier.getClass();
        composer = composer.startRestartGroup(421873795);
        // Puts the modifier's change state into bits 1-3 (4 changed, 2 same) and this node's into
        // bits 4-6 (32 or 16), on top of the caller's flags. Masked with 19, the value 18 means
        // both are unchanged and no forced rerun is pending, so the body can be skipped.
        int changedFlags = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute((changedFlags & 19) != 18, changedFlags & 1)) {
            final DeviceUnlockState state = this.presenter.present(composer, 0);
            boolean showApplicationPinCode = state.showApplicationPinCode;
            if (showApplicationPinCode) {
                composer.startReplaceGroup(968052330);
                Object value = composer.rememberedValue();
                Object empty = Composer.Companion.getEmpty();
                if (value == empty) {
                    // Created once with true and remembered, so the same PIN presenter and its
                    // state survive recompositions while this branch stays shown.
                    value = this.pinUnlockPresenterFactory.create(true);
                    composer.updateRememberedValue(value);
                }
                PinUnlockState pinState = ((PinUnlockPresenter) value).present(composer, 8);
                boolean changed = composer.changedInstance(state);
                Object obj = composer.rememberedValue();
                // Rebuilt whenever a different state instance arrives, so the callback always
                // sends to the current eventSink; otherwise the remembered callback is reused.
                if (changed || obj == empty) {
                    obj = new Function0() {
                        @Override
                        public final Object invoke() {
                            state.eventSink.invoke(DeviceUnlockEvent.CancelPinCode.INSTANCE);
                            return Unit.INSTANCE;
                        }
                    };
                    composer.updateRememberedValue(obj);
                }
                // The trailing default mask 1 makes BackHandler use its own default for the
                // enabled argument instead of the false passed here; on back it sends
                // CancelPinCode.
                BackHandlerKt.BackHandler(false, (Function0) obj, composer, 0, 1);
                boolean changed2 = composer.changedInstance(state);
                Object obj2 = composer.rememberedValue();
                if (changed2 || obj2 == empty) {
                    obj2 = new Function0() {
                        @Override
                        public final Object invoke() {
                            state.eventSink.invoke(DeviceUnlockEvent.CancelPinCode.INSTANCE);
                            return Unit.INSTANCE;
                        }
                    };
                    composer.updateRememberedValue(obj2);
                }
                // 48 marks the literal true as static in slot 1. Shifting the flags left by 9 and
                // masking with 7168 moves the modifier's bits from slot 0 to slot 3, where
                // PinUnlockView takes its modifier.
                PinUnlockViewKt.PinUnlockView(pinState, true, (Function0) obj2, modifier, composer, 48 | ((changedFlags << 9) & 7168), 0);
                composer.endReplaceGroup();
            } else {
                // An empty group in the other branch keeps the group layout matching when
                // showApplicationPinCode flips.
                composer.startReplaceGroup(968718303);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Re-runs View with the same modifier when this scope is invalidated; OR-ing 1 into
            // the flags forces the rerun to execute rather than skip.
            endRestartGroup.updateScope((restartComposer, ignored) -> {
                View(modifier, restartComposer, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory of this node, as the DI graph creates it. */
    public static final class MetroFactory {
        private final Provider<? extends DeviceUnlockPresenter> presenter;
        private final Provider<? extends PinUnlockPresenter.Factory> pinUnlockPresenterFactory;

        public MetroFactory(Provider<? extends DeviceUnlockPresenter> presenter, Provider<? extends PinUnlockPresenter.Factory> pinUnlockPresenterFactory) {
            this.presenter = presenter;
            this.pinUnlockPresenterFactory = pinUnlockPresenterFactory;
        }

        /**
         * Resolves both providers at each call, so each node gets whatever the graph supplies at
         * that moment.
         */
        public DeviceUnlockNode invoke(BuildContext context, List plugins) {
            return new DeviceUnlockNode(context, plugins, presenter.invoke(), pinUnlockPresenterFactory.invoke());
        }
    }
}
