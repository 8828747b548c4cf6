/*
 * Appyx node for the security checkup screen: it gets its presenter from Metro and its single
 * Callback from the plugins. In View it reads the presenter's state and passes it to
 * SecurityCheckupView, along with one remembered handler per Callback destination and one for
 * going back. Each handler is a remembered lambda calling the matching Callback method, rebuilt
 * only when the callback instance changes.
 */
package io.element.android.features.preferences.impl.teamchat.checkup;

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
import dev.zacsweers.metro.Provider;

public final class SecurityCheckupNode extends Node {
    /** Where the checkup's rows lead; the preferences flow hands it in. */
    public interface Callback extends Plugin {
        void navigateToLockScreenSettings();
        void navigateToRecoveryKey();
        void navigateToSecureBackup();
        void navigateToAppUpdates();
        void navigateToSecurityLevel();
        void navigateToDisguise();
        void navigateToMyPhones();
        void navigateToInstallApps();
    }

    public final SecurityCheckupPresenter presenter;
    public final Callback callback;

    /**
     * Fails fast unless exactly one plugin implements Callback: singleOrNull gives null both for
     * none and for two or more, so both cases throw the same IllegalStateException.
     */
    public SecurityCheckupNode(BuildContext buildContext, List list, SecurityCheckupPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = presenter;
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : getPlugins()) {
            if (plugin instanceof Callback) { callbacks.add(plugin); }
        }
        Object callback = CollectionsKt.singleOrNull(callbacks);
        if (callback == null) {
            throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
        }
        this.callback = (Callback) callback;
    }

    @Override public final void View(Modifier modifier, Composer composer, int i) {
        // The restart group lets Compose re-run just this call; both branches below reach
        // endRestartGroup, which must close it.
        composer = composer.startRestartGroup(1848130544);
        // Two bits per parameter: 4 or 32 mean changed, 2 or 16 mean unchanged; the caller's flags,
        // where set, are kept as they are.
        int dirty = i
            | ((i & 6) == 0 ? (composer.changed(modifier) ? 4 : 2) : 0)
            | ((i & 48) == 0 ? (composer.changed(this) ? 32 : 16) : 0);
        // 19 selects the unchanged bits of both parameters plus bit 0. With i 0 and nothing
        // changed, dirty is 18 and the body may be skipped; a changed modifier gives 4|16 = 20,
        // and 20 & 19 = 16, so the body runs.
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            SecurityCheckupState state = this.presenter.present(composer, 0);
            // Empty marks a slot holding nothing yet, so the first composition builds every
            // handler.
            Object empty = Composer.Companion.getEmpty();
            Callback c = this.callback;
            boolean changed = composer.changedInstance(c);
            // Each rememberedValue call reads the next slot in this group, so the nine handlers
            // must be read in this same order on every pass; inserting or reordering one shifts
            // all later slots.
            Object remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                // Each lambda calls one of the callback's navigation methods.
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToLockScreenSettings();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 lockScreenSettings = (Function0) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToRecoveryKey();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 recoveryKey = (Function0) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToSecureBackup();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 secureBackup = (Function0) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToAppUpdates();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 appUpdates = (Function0) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToSecurityLevel();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 securityLevel = (Function0) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToDisguise();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 disguise = (Function0) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToMyPhones();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 myPhones = (Function0) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    callback.navigateToInstallApps();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            Function0 installApps = (Function0) remembered;
            // Argument order must match SecurityCheckupActions' constructor, since every handler
            // has the same Function0 type and a swap would still compile.
            SecurityCheckupActions transformScope = new SecurityCheckupActions(
                lockScreenSettings, recoveryKey, secureBackup, appUpdates, securityLevel, disguise, myPhones, installApps);
            // 112 masks the three flag bits of this, and 32 means the node changed; e.g. bits of
            // 16 (unchanged) give false, and the stored navigateUp handler is kept.
            boolean invalid = (dirty & 112) == 32;
            remembered = composer.rememberedValue();
            if (invalid || remembered == empty) {
                remembered = (Function0<Unit>) () -> {
                    this.navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            // Shifting by 9 moves modifier's bits 1 to 3 into bits 10 to 12, its slot as the
            // fourth argument: an unchanged modifier (2) becomes 1024, which 0x1c00 keeps; the
            // other arguments get zero bits.
            SecurityCheckupViewKt.SecurityCheckupView(state, transformScope, (Function0) remembered,
                modifier, composer, (dirty << 9) & 0x1c00);
        } else {
            // Skipping keeps the previous output and the stored handlers untouched.
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        // endRestartGroup returns null when there is nothing to restart; otherwise re-running View
        // passes i | 1 through updateChangedFlags, so bit 0 is set on the restart.
        if (scope != null) scope.updateScope((c, f) -> {
            View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
            return Unit.INSTANCE;
        });
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        public final Provider<?> presenter;

        public MetroFactory(Provider<?> presenter) {
            this.presenter = presenter;
        }

        /**
         * The build context and plugins come from the caller, while the presenter is drawn from
         * the provider on each call; the plugin list must hold exactly one Callback or the
         * constructor throws.
         */
        public final SecurityCheckupNode create(BuildContext buildContext, List<Plugin> plugins) {
            return new SecurityCheckupNode(buildContext, plugins, (SecurityCheckupPresenter) presenter.invoke());
        }
    }
}
