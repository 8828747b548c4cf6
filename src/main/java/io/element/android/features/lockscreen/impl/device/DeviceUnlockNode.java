package io.element.android.features.lockscreen.impl.device;

import androidx.camera.core.AspectRatio;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.google.android.gms.internal.mlkit_translate.zzng;

import io.element.android.features.joinroom.impl.JoinRoomViewKt$$ExternalSyntheticLambda22;
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter;
import io.element.android.features.lockscreen.impl.unlock.PinUnlockPresenter$Factory$Impl;
import io.element.android.features.lockscreen.impl.unlock.PinUnlockState;
import io.element.android.features.login.impl.login.LoginModePresenter;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows the app PIN unlock screen while the presenter's state asks for it, and nothing otherwise.
 */
public final class DeviceUnlockNode extends Node {
    public final PinUnlockPresenter$Factory$Impl pinUnlockPresenterFactory;
    public final LoginModePresenter presenter;

    public DeviceUnlockNode(BuildContext context, List plugins, LoginModePresenter presenter, PinUnlockPresenter$Factory$Impl pinUnlockPresenterFactory) {
        super(context, plugins, 2);
        this.presenter = presenter;
        this.pinUnlockPresenterFactory = pinUnlockPresenterFactory;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, final int i) {
        // Calling getClass on null throws, so a null modifier fails here at once.
        modifier.getClass();
        composer.startRestartGroup(421873795);
        // Modifier's change bits take slot 0 (4 changed, 2 unchanged) and the node's take slot 1
        // (32 or 16).
        int changedFlags = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        // The mask 19 equals 18 only when both slots report unchanged and bit 1 is clear; any
        // other state runs the body.
        if (composer.shouldExecute(changedFlags & 1, (changedFlags & 19) != 18)) {
            final DeviceUnlockState state = this.presenter.present_3(composer);
            boolean showApplicationPinCode = state.showApplicationPinCode;
            if (showApplicationPinCode) {
                composer.startReplaceGroup(968052330);
                Object value = composer.rememberedValue();
                NeverEqualPolicy empty = Composer$Companion.Empty;
                // The PIN presenter is created once for this slot and reused across
                // recompositions.
                if (value == empty) {
                    value = this.pinUnlockPresenterFactory.create(true);
                    composer.updateRememberedValue(value);
                }
                PinUnlockState pinState = ((PinUnlockPresenter) value).present(8, composer);
                boolean changed = composer.changedInstance(state);
                Object obj = composer.rememberedValue();
                // Rebuilt when the state instance changes, so the callback always sends to the
                // current eventSink.
                if (changed || obj == empty) {
                    obj = new Function0() {
                        @Override
                        public final Object invoke() {
                            state.eventSink.invoke(DeviceUnlockEvent$CancelPinCode.INSTANCE);
                            return Unit.INSTANCE;
                        }
                    };
                    composer.updateRememberedValue(obj);
                }
                // Back press sends CancelPinCode, the same event as the cancel callback handed to
                // the view below.
                AspectRatio.BackHandler(0, 1, composer, (Function0) obj, false);
                boolean changed2 = composer.changedInstance(state);
                Object obj2 = composer.rememberedValue();
                if (changed2 || obj2 == empty) {
                    obj2 = new Function0() {
                        @Override
                        public final Object invoke() {
                            state.eventSink.invoke(DeviceUnlockEvent$CancelPinCode.INSTANCE);
                            return Unit.INSTANCE;
                        }
                    };
                    composer.updateRememberedValue(obj2);
                }
                // Modifier's change bits move from slot 0 into the fourth argument's slot (bits
                // 10-12), e.g. 4 << 9 = 2048.
                zzng.PinUnlockView(pinState, true, (Function0) obj2, modifier, composer, 48 | ((changedFlags << 9) & 7168), 0);
                composer.end(false);
            } else {
                // An empty group keeps the group structure the same shape in both branches.
                composer.startReplaceGroup(968718303);
                composer.end(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new JoinRoomViewKt$$ExternalSyntheticLambda22(this, modifier, i, 28);
        }
    }
}
