/*
 * Hosts the team-chat admin hub as an Appyx node that has no view of its own and draws
 * TeamChatAdminHubView from View. The constructor resolves exactly one Callback plugin, and the
 * view's manage-people and tool choices go back to the enclosing flow through it, while back
 * navigation uses the node's own navigateUp. On entering composition, View starts the welcome
 * catch-up with the app scope, session id and runner held in fields. MetroFactory builds the node
 * by reading its three providers when create is called and unwrapping the session's user id to its
 * string value.
 */
package io.element.android.features.preferences.impl.teamchat.admin;

import io.element.android.libraries.matrix.api.core.UserId;
import dev.zacsweers.metro.Provider;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import io.element.android.features.preferences.impl.teamchat.admin.welcome.TeamChatWelcomeRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

public final class TeamChatAdminHubNode extends Node {
    /** What the hub asks of the admin flow: the people screen and the org's tools. */
    public interface Callback extends Plugin {
        void openManagePeople();

        void openTool(TeamChatAdminTool tool);
    }

    public final Callback callback;
    /**
     * Passed to the welcome catch-up in place of the effect's own coroutine scope, which the
     * effect lambda receives but ignores.
     */
    public final CoroutineScope appScope;
    /**
     * Plain string form of the session's user id; the constructor rejects null here but does not
     * check appScope or welcomeRunner.
     */
    public final String sessionId;
    public final TeamChatWelcomeRunner welcomeRunner;

    public TeamChatAdminHubNode(BuildContext buildContext, List plugins, CoroutineScope appScope, String sessionId, TeamChatWelcomeRunner welcomeRunner) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        Intrinsics.checkNotNullParameter(sessionId, "sessionId");
        this.appScope = appScope;
        this.sessionId = sessionId;
        this.welcomeRunner = welcomeRunner;
        // Collects every plugin that implements Callback. singleOrNull returns null both for none
        // and for two or more, so exactly one Callback must be passed or the constructor throws
        // IllegalStateException.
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
            return;
        }
        throw new IllegalStateException("Make sure to actually pass a Callback plugin to your node");
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int n) {
        Intrinsics.checkNotNullParameter(modifier, "modifier");
        composer = composer.startRestartGroup(657715506);
        // Works out change flags for the two inputs unless the caller already supplied them: the
        // modifier's bits (mask 6) become 4 if changed or 2 if the same, and this node's bits
        // (mask 48) become 32 or 16. If both are unchanged the flags read 2|16 = 18, and with bit
        // 0 clear the check below skips the body.
        int n2 = n | ((n & 6) == 0 ? (composer.changed(modifier) ? 4 : 2) : 0) | ((n & 48) == 0 ? (composer.changed(this) ? 32 : 16) : 0);
        if (composer.shouldExecute((n2 & 19) != 18, n2 & 1)) {
            // True only when this node's bits read 32, so the lambdas that capture this are
            // rebuilt for a new node instance and otherwise reused from the composer's slots.
            boolean changed = (n2 & 112) == 32;
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                // Opening the hub runs the welcome step's catch-up, in the app's scope.
                rememberedValue = (Function2<CoroutineScope, kotlin.coroutines.Continuation<? super Unit>, Object>) (scope, continuation) -> {
                    TeamChatAdminHubNodeKt.runWelcomeCatchUp(this.appScope, this.welcomeRunner, this.sessionId);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            // Keyed on Unit, which never changes, so the catch-up starts once each time the node
            // enters composition and not on later recompositions.
            EffectsKt.LaunchedEffect(Unit.INSTANCE, (Function2) rememberedValue, composer, 6);
            boolean changed2 = (n2 & 112) == 32;
            Object rememberedValue2 = composer.rememberedValue();
            if (changed2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                rememberedValue2 = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue2);
            }
            Function0 kFunction = (Function0) rememberedValue2;
            // Held in a local so that the remembered lambda keeps the callback it was built with;
            // changedInstance rebuilds the lambda when a different callback object is seen.
            Callback teamChatAdminFlowNode$resolve$callback$1 = this.callback;
            boolean changedInstance = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$1);
            Object rememberedValue3 = composer.rememberedValue();
            if (changedInstance || rememberedValue3 == Composer.Companion.getEmpty()) {
                rememberedValue3 = (Function0<Unit>) () -> {
                    teamChatAdminFlowNode$resolve$callback$1.openManagePeople();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue3);
            }
            Function0 kFunction2 = (Function0) rememberedValue3;
            Callback teamChatAdminFlowNode$resolve$callback$12 = this.callback;
            boolean changedInstance2 = composer.changedInstance(teamChatAdminFlowNode$resolve$callback$12);
            Object rememberedValue4 = composer.rememberedValue();
            if (changedInstance2 || rememberedValue4 == Composer.Companion.getEmpty()) {
                rememberedValue4 = (Function1<TeamChatAdminTool, Unit>) tool -> {
                    teamChatAdminFlowNode$resolve$callback$12.openTool(tool);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue4);
            }
            // (n2 << 9) & 7168 moves the modifier's change bits (1 to 3) into bits 10 to 12, the
            // slot for the view's fourth argument, which is the modifier.
            TeamChatAdminHubNodeKt.TeamChatAdminHubView((Function0) kFunction, (Function0) kFunction2, (Function1) rememberedValue4, modifier, composer, (n2 << 9) & 7168);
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
        public final Provider<? extends CoroutineScope> appScope;
        public final Provider<? extends UserId> sessionId;
        public final Provider<? extends TeamChatWelcomeRunner> welcomeRunner;

        public MetroFactory(Provider<? extends CoroutineScope> appScope, Provider<? extends UserId> sessionId, Provider<? extends TeamChatWelcomeRunner> welcomeRunner) {
            this.appScope = appScope;
            this.sessionId = sessionId;
            this.welcomeRunner = welcomeRunner;
        }

        /**
         * Each call reads all three providers anew, and only the string value of the session's
         * UserId is passed on to the node.
         */
        public TeamChatAdminHubNode create(BuildContext buildContext, List<Plugin> plugins) {
            return new TeamChatAdminHubNode(buildContext, plugins, appScope.invoke(), sessionId.invoke().value, welcomeRunner.invoke());
        }
    }
}
