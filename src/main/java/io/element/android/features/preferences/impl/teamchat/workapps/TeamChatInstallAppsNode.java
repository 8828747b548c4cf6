/*
 * Screen node that renders through its composable View and not through Appyx's own view. View gets
 * TeamChatInstallAppsState from the presenter and builds two remembered callbacks in a fixed
 * order. The first handles a tapped TeamChatWorkAppItem: an OPEN item whose package has a launch
 * intent is started, and any other item sends an Install event into the state's event sink. The
 * second calls navigateUp. Both callbacks go, with the state and modifier, to
 * TeamChatInstallAppsView. MetroFactory builds each node from a presenter provider and a workApps
 * provider.
 */
package io.element.android.features.preferences.impl.teamchat.workapps;

import android.content.Context;
import android.content.Intent;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;

import io.element.android.libraries.teamchat.apps.TeamChatWorkAppAction;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApps;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import dev.zacsweers.metro.Provider;
import com.bumble.appyx.core.plugin.Plugin;

public final class TeamChatInstallAppsNode extends Node {
    public final TeamChatInstallAppsPresenter presenter;
    public final TeamChatWorkApps workApps;

    public TeamChatInstallAppsNode(BuildContext buildContext, List plugins, TeamChatInstallAppsPresenter presenter, TeamChatWorkApps workApps) {
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.presenter = presenter;
        this.workApps = workApps;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        // Dereferences modifier, so a null modifier fails here with a NullPointerException.
        modifier.getClass();
        composer = composer.startRestartGroup(1021484180);
        // Modifier flags go in the low slot (4 changed, 2 same) and this flags go in the next slot
        // (32 changed, 16 same), and a slot is computed only when the caller left it unknown.
        int dirty = changed | ((changed & 6) == 0 ? (composer.changed(modifier) ? 4 : 2) : 0) | ((changed & 48) == 0 ? (composer.changed(this) ? 32 : 16) : 0);

        // The body is skipped only when the masked bits equal 18 (modifier same, this same, bit 1
        // clear). Any change, such as 4|16=20 masking to 16, makes it run.
        if (composer.shouldExecute((dirty & 0x13) != 18, dirty & 1)) {
            TeamChatInstallAppsState state = presenter.present(composer, 0);

            // Get context for the action callback
            Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());

            // Create action callback
            boolean changedAction = ((dirty & 0x70) == 32 | composer.changedInstance(context) | composer.changedInstance(state));
            Object rememberedValue = composer.rememberedValue();
            if (changedAction || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function1<TeamChatWorkAppItem, Unit>) item -> {
                    // An app that is here is opened; the others are installed or updated.
                    Intent launch = item.action == TeamChatWorkAppAction.OPEN ? context.getPackageManager().getLaunchIntentForPackage(item.app.getPackageName()) : null;
                    if (launch != null) {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the
                        // composition's context is not an Activity.
                        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } else {
                        // Installing is delegated to the presenter through the event sink of the
                        // state captured at this composition.
                        state.getEventSink().invoke(new TeamChatInstallAppsEvent.Install(item.app));
                    }
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            Function1 onAction = (Function1) rememberedValue;

            // Create navigation callback
            int navKey = dirty & 0x70;
            boolean changedKey = navKey == 32;
            // Each rememberedValue call reads the next remembered slot, so this one belongs to the
            // back callback. The two remember steps must keep this order on every composition.
            rememberedValue = composer.rememberedValue();
            if (changedKey || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onBackPressed = (Function0) rememberedValue;

            // Call the view
            TeamChatInstallAppsViewKt.TeamChatInstallAppsView(
                    state,
                    onAction,
                    onBackPressed,
                    modifier,
                    composer,
                    dirty << 9 & 0x1C00 | 8
            );
        } else {
            composer.skipToGroupEnd();
        }

        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        public final Provider<?> presenter;
        public final Provider<?> workApps;

        public MetroFactory(Provider<?> presenter, Provider<?> workApps) {
            this.presenter = presenter;
            this.workApps = workApps;
        }

        public final TeamChatInstallAppsNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Pulls a value from each provider for every create call, so each node gets its own
            // lookups.
            return new TeamChatInstallAppsNode(buildContext, plugins, (TeamChatInstallAppsPresenter) presenter.invoke(), (TeamChatWorkApps) workApps.invoke());
        }
    }
}
