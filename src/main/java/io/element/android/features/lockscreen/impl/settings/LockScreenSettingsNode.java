package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.location.impl.show.ShowLocationPresenter;
import io.element.android.features.lockscreen.impl.DefaultLockScreenService$3;
import io.element.android.features.logout.impl.LogoutNode$$ExternalSyntheticLambda0;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Settings screen node; it gets its navigation callback from its plugin list rather than from a
 * constructor argument.
 */
public final class LockScreenSettingsNode extends Node {
    public final ShowLocationPresenter presenter;
    public final LockScreenSettingsFlowNode$resolve$callback$2 callback;

    public LockScreenSettingsNode(BuildContext buildContext, List<? extends Plugin> plugins, ShowLocationPresenter presenter) {
        super(buildContext, plugins, 2);
        this.presenter = presenter;
        // The callback is the single plugin of the callback type
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : this.plugins) {
            if (plugin instanceof LockScreenSettingsFlowNode$resolve$callback$2) {
                callbacks.add(plugin);
            }
        }
        Object lockScreenSettingsCallback = CollectionsKt.singleOrNull(callbacks);
        if (lockScreenSettingsCallback == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            throw null;
        }
        this.callback = (LockScreenSettingsFlowNode$resolve$callback$2) lockScreenSettingsCallback;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(-1827015466);
        // Bit 4 or 2 records whether the modifier changed, and bit 32 or 16 whether this node
        // changed. Those bits are reused below to decide which remembered lambdas need rebuilding.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // Skips the body only when neither input changed and the caller did not force execution.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x13) != 18)) {
            LockScreenSettingsState state = this.presenter.present(8, composer);
            // True when this node changed, so the navigateUp reference bound to it is rebuilt
            // instead of reused.
            boolean invalid = (dirty & 0x70) == 32;
            Object navigateUp = composer.rememberedValue();
            if (invalid || navigateUp == Composer$Companion.Empty) {
                navigateUp = new DefaultLockScreenService$3(0, this, LockScreenSettingsNode.class, "navigateUp", "navigateUp()V", 0, 19);
                composer.updateRememberedValue(navigateUp);
            }
            KFunction pop = (KFunction) navigateUp;
            LockScreenSettingsFlowNode$resolve$callback$2 lockScreenSettingsCallback = this.callback;
            // The setup lambdas are bound to the callback instance and are recreated only when
            // that instance changes.
            boolean invalid2 = composer.changedInstance(lockScreenSettingsCallback);
            Object setupPin = composer.rememberedValue();
            if (invalid2 || setupPin == Composer$Companion.Empty) {
                setupPin = new DefaultLockScreenService$3(0, lockScreenSettingsCallback, LockScreenSettingsFlowNode$resolve$callback$2.class, "navigateToSetupPin", "navigateToSetupPin()V", 0, 20);
                composer.updateRememberedValue(setupPin);
            }
            KFunction onSetupPinClick = (KFunction) setupPin;
            LockScreenSettingsFlowNode$resolve$callback$2 lockScreenSettingsCallback2 = this.callback;
            boolean invalid3 = composer.changedInstance(lockScreenSettingsCallback2);
            Object setupPanicPin = composer.rememberedValue();
            if (invalid3 || setupPanicPin == Composer$Companion.Empty) {
                setupPanicPin = new DefaultLockScreenService$3(0, lockScreenSettingsCallback2, LockScreenSettingsFlowNode$resolve$callback$2.class, "navigateToSetupPanicPin", "navigateToSetupPanicPin()V", 0, 21);
                composer.updateRememberedValue(setupPanicPin);
            }
            // Shifts the modifier's change bits into the slot the view expects for its fifth
            // parameter.
            LockScreenSettingsViewKt.LockScreenSettingsView(state, (Function0) onSetupPinClick, (Function0) ((KFunction) setupPanicPin), (Function0) pop, modifier, composer, (dirty << 12) & 57344);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Re-invokes View with the same modifier and flags when this scope recomposes.
            endRestartGroup.block = new LogoutNode$$ExternalSyntheticLambda0(this, modifier, changed, 2);
        }
    }
}
