/*
 * Hosts the manage-people admin screen as an Appyx node that draws TeamChatManagePeopleView from
 * View. The constructor resolves one Callback plugin and the entry point's Params plugin, then
 * builds a TeamChatManagePeoplePresenter from the admin service, the session id and the user id
 * carried in Params. On each composition the presenter yields a TeamChatManagePeopleState, which
 * goes to the view together with navigateUp, a PIN request forwarded to the callback, and an
 * action that opens the compromised-account tool for a chosen user. MetroFactory reads its two
 * providers when create is called.
 */
package io.element.android.features.preferences.impl.teamchat.admin;

import io.element.android.libraries.matrix.api.core.UserId;
import dev.zacsweers.metro.Provider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.preferences.api.TeamChatAdminEntryPoint;
import io.element.android.libraries.teamchat.DefaultTeamChatAdmin;
import io.element.android.libraries.teamchat.TeamChatAdminUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class TeamChatManagePeopleNode extends Node {
    /** What the screen asks of the admin flow: a PIN check, and the compromised-account tool. */
    public interface Callback extends Plugin {
        /**
         * onConfirmed and onCancelled come from the view and are passed through unchanged; this
         * node never calls them itself.
         */
        void requestPin(Function0<Unit> onConfirmed, Function0<Unit> onCancelled);

        void openCompromised(String userId, String displayName);
    }

    public final Callback callback;
    /**
     * Built once in the constructor and reused by every composition, where present supplies the
     * current screen state.
     */
    public final TeamChatManagePeoplePresenter presenter;

    public TeamChatManagePeopleNode(BuildContext buildContext, List plugins, DefaultTeamChatAdmin teamChatAdmin, String sessionId) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        // Exactly one Callback plugin is required: singleOrNull yields null for none and also for
        // two or more, and either case throws IllegalStateException.
        Iterable iterable = getPlugins();
        ArrayList arrayList = new ArrayList();
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (next instanceof Callback) {
                arrayList.add(next);
            }
        }
        Object singleOrNull = CollectionsKt.singleOrNull(arrayList);
        if (singleOrNull != null) {
            this.callback = (Callback) singleOrNull;
            // Unlike the callback, Params may appear several times and the first one wins, while
            // none at all throws. The callback check runs first, so a node missing both plugins
            // reports the missing Callback.
            Object next2 = CollectionsKt.firstOrNull(CollectionsKt.filterIsInstance(getPlugins(), TeamChatAdminEntryPoint.Params.class));
            if (next2 != null) {
                this.presenter = new TeamChatManagePeoplePresenter(teamChatAdmin, sessionId, ((TeamChatAdminEntryPoint.Params) next2).getUserId());
                return;
            }
            throw new IllegalStateException("Make sure to actually pass NodeInputs plugin to your node");
        }
        throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int n) {
        Intrinsics.checkNotNullParameter(modifier, "modifier");
        composer = composer.startRestartGroup(-407521706);
        int n2 = n | ((n & 6) == 0 ? (composer.changed(modifier) ? 4 : 2) : 0) | ((n & 48) == 0 ? (composer.changed(this) ? 32 : 16) : 0);
        if (composer.shouldExecute((n2 & 19) != 18, n2 & 1)) {
            // Called on every run of the body, so the view always gets the presenter's current
            // state and its eventSink.
            TeamChatManagePeopleState teamChatManagePeopleStatePresent_12 = this.presenter.present(composer, 0);
            // True only when this node's change bits read 32, meaning the node instance changed,
            // so the navigateUp lambda is rebuilt only for a new node.
            boolean changed = (n2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 kFunction = (Function0) rememberedValue;
            // Held in a local so that the remembered lambda keeps the callback it captured;
            // changedInstance rebuilds the lambda when the callback object differs.
            Callback teamChatAdminFlowNode$resolve$callback$2 = this.callback;
            boolean changedInstance = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$2);
            Object rememberedValue2 = composer.rememberedValue();
            if (changedInstance || rememberedValue2 == Composer.Companion.getEmpty()) {
                // Exposes requestPin as a two-argument function, so the view can hand over its own
                // confirm and cancel actions.
                rememberedValue2 = (Function2<Function0<Unit>, Function0<Unit>, Unit>) (onConfirmed, onCancelled) -> {
                    teamChatAdminFlowNode$resolve$callback$2.requestPin(onConfirmed, onCancelled);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue2);
            }
            Function2 kFunction2 = (Function2) rememberedValue2;
            Callback teamChatAdminFlowNode$resolve$callback$22 = this.callback;
            boolean changedInstance2 = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$22);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue3 == Composer.Companion.getEmpty()) {
                // The control-panel button closes the dialog and opens the compromised-account
                // tool on the chosen person.
                rememberedValue3 = (Function2<TeamChatAdminUser, Function0<Unit>, Unit>) (user, dismiss) -> {
                    // Dismissing first means the dialog is closed before the callback moves on to
                    // the compromised-account tool.
                    dismiss.invoke();
                    teamChatAdminFlowNode$resolve$callback$22.openCompromised(user.getUserId(), user.getDisplayName());
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue3);
            }
            // (n2 << 9) & 7168 moves the modifier's change bits into bits 10 to 12, the slot for
            // the view's fourth argument, which is the modifier.
            TeamChatAdminHubNodeKt.TeamChatManagePeopleView(teamChatManagePeopleStatePresent_12, kFunction, kFunction2, modifier, (Function2) rememberedValue3, composer, (n2 << 9) & 7168, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // When the scope is invalidated, View runs again with the same modifier, and bit 0 is
            // set so that the restarted call is not skipped.
            endRestartGroup.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(n | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** The graph's factory of this node. */
    public static final class MetroFactory {
        public final Provider<? extends DefaultTeamChatAdmin> teamChatAdmin;
        public final Provider<? extends UserId> sessionId;

        public MetroFactory(Provider<? extends DefaultTeamChatAdmin> teamChatAdmin, Provider<? extends UserId> sessionId) {
            this.teamChatAdmin = teamChatAdmin;
            this.sessionId = sessionId;
        }

        public TeamChatManagePeopleNode create(BuildContext buildContext, List<Plugin> plugins) {
            // The admin service and session are read from their providers on each create, and the
            // session's UserId is reduced to its string value.
            return new TeamChatManagePeopleNode(buildContext, plugins, teamChatAdmin.invoke(), sessionId.invoke().value);
        }
    }
}
