/*
 * Appyx node for the security level screen: its View presents both presenters and hands their
 * states to TeamChatSecurityLevelView, with the screen guards section placed in that view's
 * content slot. Back navigation runs navigateUp, and the travel mode row is passed on to every
 * plugin that implements Callback. MetroFactory builds the node by pulling each presenter from its
 * provider when create is called.
 */
package io.element.android.features.preferences.impl.teamchat.securitylevel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;


import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import dev.zacsweers.metro.Provider;
import com.bumble.appyx.core.plugin.Plugin;

public final class TeamChatSecurityLevelNode extends Node {
    /** What the screen asks of the settings flow. */
    public interface Callback extends Plugin {
        void navigateToTravelMode();
    }

    /**
     * Asked for its state on each composition of View that is not skipped, before the screen
     * guards presenter.
     */
    public final TeamChatSecurityLevelPresenter presenter;
    public final TeamChatScreenGuardsPresenter screenGuardsPresenter;

    @Override
    public final void View(Modifier modifier, Composer composer, final int changed) {
        // Fails fast with a NullPointerException when modifier is null.
        modifier.getClass();
        // Opens the restart group that endRestartGroup below closes; both must run on every path,
        // which is why the skip branch also falls through to it.
        composer = composer.startRestartGroup(-423318319);
        int dirty = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        // When Compose reports no need to run, the body is skipped and the previous output stays.
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            TeamChatSecurityLevelState securityLevelState = this.presenter.present(composer, 0);
            TeamChatScreenGuardsState screenGuardsState = this.screenGuardsPresenter.present(composer, 0);
            boolean thisChanged = (112 & dirty) == 32;
            Object remembered = composer.rememberedValue();
            // The back lambda is rebuilt only on first composition or when this node changed, so
            // later recompositions pass the same Function0 instance and the view need not treat it
            // as new.
            if (thisChanged || remembered == Composer.Companion.getEmpty()) {
                remembered = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(remembered);
            }
            // Moves the modifier's change bits into the slot the view expects; 0xc00 marks the
            // content lambda as stable.
            // The screen guards section fills the view's slot; its travel mode row opens travel mode
            // through this node.
            Function2<Composer, Integer, Unit> screenGuards = (c, f) -> {
                // Skips the section when its own group may be skipped, mirroring the outer check.
                if (c.shouldExecute((f & 3) != 2, f & 1)) {
                    TeamChatSecurityLevelViewKt.TeamChatScreenGuardsSection(screenGuardsState, () -> {
                        navigateToTravelMode();
                        return Unit.INSTANCE;
                    }, null, c, 0, 4);
                } else {
                    c.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            };
            TeamChatSecurityLevelViewKt.TeamChatSecurityLevelView(securityLevelState, (Function0) remembered, modifier, (Function2) ComposableLambdaKt.rememberComposableLambda(1935872011, true, screenGuards, composer, 54), composer, 0xc00 | dirty << 6 & 896, 0);
        } else {
            composer.skipToGroupEnd();
        }
        // A non-null scope lets Compose rerun just this View later with the same modifier and the
        // caller's flags.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    public TeamChatSecurityLevelNode(BuildContext buildContext, List list, TeamChatSecurityLevelPresenter reportRoomPresenter, TeamChatScreenGuardsPresenter loginModePresenter) {
        // The list becomes the node's plugins, which navigateToTravelMode searches for Callback.
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = reportRoomPresenter;
        this.screenGuardsPresenter = loginModePresenter;
    }

    /** The travel mode row: the settings flow opens travel mode. */
    private void navigateToTravelMode() {
        // With no Callback plugin the row does nothing; with several, each is called in plugin
        // order.
        for (Object plugin : getPlugins()) {
            if (plugin instanceof Callback) {
                ((Callback) plugin).navigateToTravelMode();
            }
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        public final Provider<?> presenter;
        public final Provider<?> screenGuardsPresenter;

        public MetroFactory(Provider<?> presenter, Provider<?> screenGuardsPresenter) {
            this.presenter = presenter;
            this.screenGuardsPresenter = screenGuardsPresenter;
        }

        public final TeamChatSecurityLevelNode create(BuildContext buildContext, List<Plugin> plugins) {
            // The providers are typed loosely, so a provider yielding the wrong type fails here
            // with a ClassCastException rather than later.
            return new TeamChatSecurityLevelNode(buildContext, plugins, (TeamChatSecurityLevelPresenter) presenter.invoke(), (TeamChatScreenGuardsPresenter) screenGuardsPresenter.invoke());
        }
    }
}
