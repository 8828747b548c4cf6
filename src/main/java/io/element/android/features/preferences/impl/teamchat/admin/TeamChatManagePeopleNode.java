package io.element.android.features.preferences.impl.teamchat.admin;

import androidx.compose.foundation.FocusableNode$focusTargetNode$1;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.login.impl.login.LoginModePresenter;
import io.element.android.features.preferences.api.TeamChatAdminEntryPoint$Params;
import io.element.android.features.preferences.impl.labs.LabsNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$View$1$1;
import io.element.android.libraries.architecture.NodeInputs;
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.KFunction;

import okhttp3.internal._UtilJvmKt$$ExternalSyntheticLambda0;

/**
 * Appyx node for managing people; it builds its presenter from the plugins and hands PIN and
 * compromised-account actions to the flow's callback.
 */
public final class TeamChatManagePeopleNode extends Node {
    public final TeamChatAdminFlowNode$resolve$callback$2 callback;
    public final LoginModePresenter presenter;

    /**
     * Needs exactly one callback plugin and at least one Params input; otherwise construction
     * fails.
     */
    public TeamChatManagePeopleNode(BuildContext buildContext, List plugins, DefaultTeamChatAdmin teamChatAdmin, String sessionId) {
        super(buildContext, plugins, 2);
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        Iterable iterable = this.plugins;
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof TeamChatAdminFlowNode$resolve$callback$2) {
                arrayList.add(next);
            }
        }
        Object singleOrNull = CollectionsKt.singleOrNull(arrayList);
        if (singleOrNull != null) {
            this.callback = (TeamChatAdminFlowNode$resolve$callback$2) ((Plugin) singleOrNull);
            // Only the first Params input is used; any further ones are ignored.
            Object next2 = CollectionsKt.firstOrNull(CollectionsKt.filterIsInstance(this.plugins, TeamChatAdminEntryPoint$Params.class));
            if (next2 != null) {
                // The presenter is bound to the admin, the session and the user id taken from the
                // Params input.
                this.presenter = new LoginModePresenter(teamChatAdmin, sessionId, ((TeamChatAdminEntryPoint$Params) ((NodeInputs) next2)).userId);
                return;
            }
            // Reports the missing inputs; the throw after it is never reached.
            _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass NodeInputs plugin to your node");
            throw null;
        }
        _UtilJvmKt$$ExternalSyntheticLambda0.m$2("Make sure to actually pass a Callback plugin to your node");
        throw null;
    }

    @Override
    public final void View(Modifier modifier, GapComposer composer, int n) {
        Intrinsics.checkNotNullParameter(modifier, "modifier");
        composer.startRestartGroup(-407521706);
        int n2 = n | (composer.changed(modifier) ? 4 : 2) | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute(n2 & 1, (n2 & 19) != 18)) {
            // The presenter runs on every execution so the state follows its changes.
            TeamChatManagePeopleState teamChatManagePeopleStatePresent_12 = this.presenter.present_12(8, composer);
            // Bits 112 equal 32 only when this node changed, so navigateUp is rebound for a new
            // node.
            boolean changed = (n2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new ReportRoomNode$View$1$1(0, this, TeamChatManagePeopleNode.class, "navigateUp", "navigateUp()V", 0, 4);
                composer.updateRememberedValue(rememberedValue);
            }
            KFunction kFunction = (KFunction) rememberedValue;
            TeamChatAdminFlowNode$resolve$callback$2 teamChatAdminFlowNode$resolve$callback$2 = this.callback;
            // The PIN request and compromised-account references are rebuilt only when the
            // callback instance changes.
            boolean changedInstance = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$2);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance || rememberedValue2 == Composer$Companion.Empty) {
                rememberedValue2 = new FocusableNode$focusTargetNode$1(2, teamChatAdminFlowNode$resolve$callback$2, TeamChatAdminFlowNode$resolve$callback$2.class, "requestPin", "requestPin(Lkotlin/jvm/functions/Function0;Lkotlin/jvm/functions/Function0;)V", 0, 7);
                composer.updateRememberedValue(rememberedValue2);
            }
            KFunction kFunction2 = (KFunction) rememberedValue2;
            TeamChatAdminFlowNode$resolve$callback$2 teamChatAdminFlowNode$resolve$callback$22 = this.callback;
            boolean changedInstance2 = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$22);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue3 == Composer$Companion.Empty) {
                rememberedValue3 = new FocusableNode$focusTargetNode$1(2, teamChatAdminFlowNode$resolve$callback$22, TeamChatAdminFlowNode$resolve$callback$2.class, "openCompromised", "openCompromised-a4Af_BQ(Ljava/lang/String;Ljava/lang/String;)V", 0, 8);
                composer.updateRememberedValue(rememberedValue3);
            }
            // The modifier flags are shifted by 9 and masked with 7168 into the slot of the fourth
            // argument; the final 0 supplies no default-argument bits.
            TeamChatAdminHubNodeKt.TeamChatManagePeopleView(teamChatManagePeopleStatePresent_12, (Function0) kFunction, (Function2) kFunction2, modifier, (Function2) ((KFunction) rememberedValue3), composer, (n2 << 9) & 7168, 0);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Lets Compose rerun this View alone with the same modifier and flags.
            endRestartGroup.block = new LabsNode$$ExternalSyntheticLambda0(this, modifier, n, 26);
        }
    }
}
