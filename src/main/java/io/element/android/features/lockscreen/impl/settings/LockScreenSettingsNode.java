/*
 * Hosts the lock screen settings screen as an Appyx node. On each composition it builds the state
 * from its presenter and passes that state, plus three navigation lambdas, to
 * LockScreenSettingsView. Back goes to the node's own navigateUp, while the two setup actions go
 * to the single Callback plugin found at construction, which must exist or the constructor throws.
 * MetroFactory builds nodes by asking its provider for a presenter on each call.
 */
package io.element.android.features.lockscreen.impl.settings;
import dev.zacsweers.metro.Provider;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class LockScreenSettingsNode extends Node {
    /** What the lock screen settings flow opens from this screen. */
    public interface Callback extends Plugin {
        void navigateToSetupPin();

        void navigateToSetupPanicPin();
    }

    public final LockScreenSettingsPresenter presenter;
    public final Callback callback;

    public LockScreenSettingsNode(BuildContext buildContext, List<? extends Plugin> plugins, LockScreenSettingsPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
        // The callback is the single plugin of the callback type
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : getPlugins()) {
            if (plugin instanceof Callback) {
                callbacks.add(plugin);
            }
        }
        // singleOrNull returns null both when no plugin is a Callback and when two or more are, so
        // either case throws below; with exactly one, that plugin becomes the callback.
        Object lockScreenSettingsCallback = CollectionsKt.singleOrNull(callbacks);
        if (lockScreenSettingsCallback == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (Callback) lockScreenSettingsCallback;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(-1827015466);
        // Each parameter gets its own change bits, 4 or 2 for the modifier (changed or not) and 32
        // or 16 for this node, merged with the caller's flags.
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // With both unchanged and no caller flags, dirty is 2 | 16 = 18, so the masked test is
        // false and the body can be skipped unless bit 0 is set.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            LockScreenSettingsState state = this.presenter.present(composer, 8);
            // True when the node instance changed, so the back lambda is rebuilt to capture the
            // new node.
            boolean invalid = (dirty & 0x70) == 32;
            // The three rememberedValue reads take consecutive slots in this group, so their order
            // must stay the same on every composition; reordering them or skipping one would hand
            // a lambda the wrong slot.
            Object navigateUp = composer.rememberedValue();
            if (invalid || navigateUp == Composer.Companion.getEmpty()) {
                navigateUp = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(navigateUp);
            }
            Function0 pop = (Function0) navigateUp;
            Callback lockScreenSettingsCallback = this.callback;
            // changedInstance rebuilds the lambda only when a different callback object is seen;
            // otherwise the remembered one is reused, and the view keeps getting the same
            // reference.
            boolean invalid2 = composer.changedInstance(lockScreenSettingsCallback);
            Object setupPin = composer.rememberedValue();
            if (invalid2 || setupPin == Composer.Companion.getEmpty()) {
                setupPin = (Function0<Unit>) () -> {
                    lockScreenSettingsCallback.navigateToSetupPin();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(setupPin);
            }
            Function0 onSetupPinClick = (Function0) setupPin;
            Callback lockScreenSettingsCallback2 = this.callback;
            boolean invalid3 = composer.changedInstance(lockScreenSettingsCallback2);
            Object setupPanicPin = composer.rememberedValue();
            if (invalid3 || setupPanicPin == Composer.Companion.getEmpty()) {
                setupPanicPin = (Function0<Unit>) () -> {
                    lockScreenSettingsCallback2.navigateToSetupPanicPin();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(setupPanicPin);
            }
            // The shift by 12, masked with 0xE000, moves the modifier's change bits into the
            // position the view reads for its fifth argument, which is the modifier.
            LockScreenSettingsViewKt.LockScreenSettingsView(state, onSetupPinClick, (Function0) setupPanicPin, pop, modifier, composer, (dirty << 12) & 57344);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Registers a rerun of View with the same modifier. Bit 0 is set in the flags, so the
            // rerun reaches shouldExecute with that bit on.
            endRestartGroup.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory of this node, as the DI graph creates it. */
    public static final class MetroFactory {
        private final Provider<? extends LockScreenSettingsPresenter> presenter;

        public MetroFactory(Provider<? extends LockScreenSettingsPresenter> presenter) {
            this.presenter = presenter;
        }

        /**
         * Each call requests a presenter from the provider, so whether nodes share one depends on
         * how the provider is bound.
         */
        public LockScreenSettingsNode invoke(BuildContext buildContext, List<? extends Plugin> plugins) {
            return new LockScreenSettingsNode(buildContext, plugins, presenter.invoke());
        }
    }
}
