package io.element.android.features.preferences.impl.teamchat.admin;

import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import coil3.disk.DiskLruCache$launchCleanup$1;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.preferences.impl.labs.LabsNode$$ExternalSyntheticLambda0;
import io.element.android.features.preferences.impl.root.PreferencesRootNode$View$3$1;
import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner;
import io.element.android.features.share.impl.ShareNode$View$1$1$1;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KFunction;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Appyx node for the team chat admin hub; it forwards navigation and tool choices to the flow's
 * callback plugin.
 */
public final class TeamChatAdminHubNode extends Node {
    public final TeamChatAdminFlowNode$resolve$callback$1 callback;
    public final CoroutineScope appScope;
    public final String sessionId;
    public final TeamChatWelcomeRunner welcomeRunner;

    /**
     * Construction fails unless exactly one callback plugin of the flow's callback type is among
     * the plugins.
     */
    public TeamChatAdminHubNode(BuildContext buildContext, List plugins, CoroutineScope appScope, String sessionId, TeamChatWelcomeRunner welcomeRunner) {
        super(buildContext, plugins, 2);
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        this.appScope = appScope;
        this.sessionId = sessionId;
        this.welcomeRunner = welcomeRunner;
        Iterable iterable = this.plugins;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof TeamChatAdminFlowNode$resolve$callback$1) {
                arrayList.add(next);
            }
        }
        // singleOrNull also yields null when two callbacks match, so duplicates fail the same way
        // as none.
        Object singleOrNull = CollectionsKt.singleOrNull(arrayList);
        if (singleOrNull != null) {
            this.callback = (TeamChatAdminFlowNode$resolve$callback$1) ((Plugin) singleOrNull);
            return;
        }
        // Reports the missing callback; the throw that follows only satisfies the compiler and is
        // never reached.
        _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
        throw null;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int n) {
        Intrinsics.checkNotNullParameter(modifier, "modifier");
        composer.startRestartGroup(657715506);
        // Bit 4 or 2 records whether the modifier changed and bit 32 or 16 whether this node did;
        // 19 masks those low flags to test for "nothing changed".
        int n2 = n | (composer.changed(modifier) ? 4 : 2) | (composer.changed(this) ? 32 : 16);
        // The body is skipped only when neither input changed and the caller allows skipping.
        if (composer.shouldExecute(n2 & 1, (n2 & 19) != 18)) {
            // Bits 112 equal 32 only when this node changed, so a new node gets fresh remembered
            // lambdas.
            boolean changed = (n2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new DiskLruCache$launchCleanup$1(this, null, 28);
                composer.updateRememberedValue(rememberedValue);
            }
            // Keyed on Unit, so the effect starts once per composition and is not restarted on
            // recomposition.
            EffectsKt.LaunchedEffect(composer, Unit.INSTANCE, (Function2) rememberedValue);
            boolean changed2 = (n2 & 112) == 32;
            Object rememberedValue2 = composer.rememberedValue();
            if (changed2 || rememberedValue2 == Composer$Companion.Empty) {
                rememberedValue2 = new PreferencesRootNode$View$3$1(0, this, TeamChatAdminHubNode.class, "navigateUp", "navigateUp()V", 0, 21);
                composer.updateRememberedValue(rememberedValue2);
            }
            KFunction kFunction = (KFunction) rememberedValue2;
            TeamChatAdminFlowNode$resolve$callback$1 teamChatAdminFlowNode$resolve$callback$1 = this.callback;
            // The remembered callback references are rebuilt only when the callback instance
            // differs.
            boolean changedInstance = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$1);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance || rememberedValue3 == Composer$Companion.Empty) {
                rememberedValue3 = new PreferencesRootNode$View$3$1(0, teamChatAdminFlowNode$resolve$callback$1, TeamChatAdminFlowNode$resolve$callback$1.class, "openManagePeople", "openManagePeople()V", 0, 22);
                composer.updateRememberedValue(rememberedValue3);
            }
            KFunction kFunction2 = (KFunction) rememberedValue3;
            TeamChatAdminFlowNode$resolve$callback$1 teamChatAdminFlowNode$resolve$callback$12 = this.callback;
            boolean changedInstance2 = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$12);
            Object rememberedValue4 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue4 == Composer$Companion.Empty) {
                rememberedValue4 = new ShareNode$View$1$1$1(1, teamChatAdminFlowNode$resolve$callback$12, TeamChatAdminFlowNode$resolve$callback$1.class, "openTool", "openTool(Lio/element/android/features/preferences/impl/teamchat/admin/TeamChatAdminTool;)V", 0, 14);
                composer.updateRememberedValue(rememberedValue4);
            }
            // Shifting the flags left by 9 moves the modifier bits into the slot of the fourth
            // argument; 7168 keeps just those three bits.
            TeamChatAdminHubNodeKt.TeamChatAdminHubView((Function0) kFunction, (Function0) kFunction2, (Function1) ((KFunction) rememberedValue4), modifier, composer, (n2 << 9) & 7168);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Lets Compose rerun this View alone with the same modifier and flags.
            endRestartGroup.block = new LabsNode$$ExternalSyntheticLambda0(this, modifier, n, 25);
        }
    }
}
