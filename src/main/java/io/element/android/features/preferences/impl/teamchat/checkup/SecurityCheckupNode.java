package io.element.android.features.preferences.impl.teamchat.checkup;

import androidx.compose.animation.TransformScopeImpl;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;
import com.google.android.gms.internal.mlkit_translate.zzrl;

import io.element.android.features.preferences.impl.PreferencesFlowNode$resolve$checkupCallback$1;
import io.element.android.features.preferences.impl.teamchat.tor.TeamChatTorNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$View$1$1;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Appyx node for the security checkup screen, wiring presenter state to navigation callbacks
 * supplied by the preferences flow.
 */
public final class SecurityCheckupNode extends Node {
    public final SecurityCheckupPresenter presenter;
    public final PreferencesFlowNode$resolve$checkupCallback$1 callback;

    public SecurityCheckupNode(BuildContext buildContext, List list, SecurityCheckupPresenter presenter) {
        super(buildContext, list, 2);
        this.presenter = presenter;
        ArrayList callbacks = new ArrayList<>();
        for (Object plugin : this.plugins) {
            // Exactly one callback plugin is expected; singleOrNull yields null for none or
            // several.
            if (plugin instanceof PreferencesFlowNode$resolve$checkupCallback$1) { callbacks.add(plugin); }
        }
        Object callback = CollectionsKt.singleOrNull(callbacks);
        if (callback == null) {
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
            // Construction fails when no single callback plugin was passed.
            throw null;
        }
        this.callback = (PreferencesFlowNode$resolve$checkupCallback$1) (Plugin) callback;
    }

    @Override public final void View(Modifier modifier, GapComposer composer, int i) {
        composer.startRestartGroup(1848130544);
        // Two bits per parameter: 4 or 32 mean changed, 2 or 16 mean unchanged, merged with the
        // caller's flags.
        int dirty = i
            | (composer.changed(modifier) ? 4 : 2)
            | (composer.changed(this) ? 32 : 16);
        // The body is skipped only when neither modifier nor node changed, (dirty & 19) == 18, and
        // the caller allows skipping.
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            SecurityCheckupState state = this.presenter.present(composer);
            NeverEqualPolicy empty = Composer$Companion.Empty;
            PreferencesFlowNode$resolve$checkupCallback$1 c = this.callback;
            boolean changed = composer.changedInstance(c);
            Object remembered = composer.rememberedValue();
            // Each navigation lambda is rebuilt only when the callback instance changes, so the
            // view receives stable references across recompositions.
            if (changed || remembered == empty) {
                // The trailing int selects which callback method the shared wrapper class invokes;
                // each navigation target uses a distinct value from 6 to 13.
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToLockScreenSettings", "navigateToLockScreenSettings()V", 0, 6);
                composer.updateRememberedValue(remembered);
            }
            Function0 lockScreenSettings = (Function0)(KFunction) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToRecoveryKey", "navigateToRecoveryKey()V", 0, 7);
                composer.updateRememberedValue(remembered);
            }
            Function0 recoveryKey = (Function0)(KFunction) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToSecureBackup", "navigateToSecureBackup()V", 0, 8);
                composer.updateRememberedValue(remembered);
            }
            Function0 secureBackup = (Function0)(KFunction) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToAppUpdates", "navigateToAppUpdates()V", 0, 9);
                composer.updateRememberedValue(remembered);
            }
            Function0 appUpdates = (Function0)(KFunction) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToSecurityLevel", "navigateToSecurityLevel()V", 0, 10);
                composer.updateRememberedValue(remembered);
            }
            Function0 securityLevel = (Function0)(KFunction) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToDisguise", "navigateToDisguise()V", 0, 11);
                composer.updateRememberedValue(remembered);
            }
            Function0 disguise = (Function0)(KFunction) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToMyPhones", "navigateToMyPhones()V", 0, 12);
                composer.updateRememberedValue(remembered);
            }
            Function0 myPhones = (Function0)(KFunction) remembered;
            c = this.callback;
            changed = composer.changedInstance(c);
            remembered = composer.rememberedValue();
            if (changed || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, c, PreferencesFlowNode$resolve$checkupCallback$1.class, "navigateToInstallApps", "navigateToInstallApps()V", 0, 13);
                composer.updateRememberedValue(remembered);
            }
            Function0 installApps = (Function0)(KFunction) remembered;
            // Argument order must match the order the checkup view reads the navigation actions,
            // since they are passed by position.
            TransformScopeImpl transformScope = new TransformScopeImpl(
                lockScreenSettings, recoveryKey, secureBackup, appUpdates, securityLevel, disguise, myPhones, installApps);
            // Re-remembers navigateUp only when this node itself changed.
            boolean invalid = (dirty & 112) == 32;
            remembered = composer.rememberedValue();
            if (invalid || remembered == empty) {
                remembered = new ReportRoomNode$View$1$1(0, this, SecurityCheckupNode.class, "navigateUp", "navigateUp()V", 0, 14);
                composer.updateRememberedValue(remembered);
            }
            zzrl.SecurityCheckupView(state, transformScope, (Function0)(KFunction) remembered,
                modifier, composer, (dirty << 9) & 0x1c00);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        // Lets Compose restart this group alone with the same modifier and flags.
        if (scope != null) scope.block = new TeamChatTorNode$$ExternalSyntheticLambda0(this, modifier, i, 9);
    }
}
