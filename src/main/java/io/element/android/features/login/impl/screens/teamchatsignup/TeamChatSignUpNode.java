/*
 * Builds the team chat sign-up screen node. Its view collects a TeamChatSignUpState from the
 * presenter and passes it to TeamChatSignUpView with a function that navigates up from this node.
 * Unlike the QR code nodes, it reads no plugin callback in its constructor. MetroFactory asks its
 * provider for a presenter for each node it creates.
 */
package io.element.android.features.login.impl.screens.teamchatsignup;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;

import dev.zacsweers.metro.Provider;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatSignUpNode extends Node {
    public final TeamChatSignUpPresenter presenter;

    public TeamChatSignUpNode(final BuildContext buildContext, final List list, final TeamChatSignUpPresenter presenter) {
        super(buildContext, EmptyNodeView.INSTANCE, list);
        this.presenter = presenter;
    }

    @Override
    public final void View(Modifier modifier, Composer composer, int changed) {
        // Calling getClass on the modifier throws at once if it is null.
        modifier.getClass();
        composer = composer.startRestartGroup(2137748735);
        // The modifier contributes 4 if changed, else 2, and this node contributes 32 if changed,
        // else 16, merged with the caller's flags.
        int flags = (composer.changed(modifier) ? 4 : 2) | changed | (composer.changed(this) ? 32 : 16);
        if (composer.shouldExecute((flags & 0x13) != 18, flags & 1)) {
            final TeamChatSignUpState teamChatSignUpState =
                    this.presenter.present(composer, 8);
            // Whether this node changed is read from its bit group (masked 0x70 equal to 32)
            // instead of calling changedInstance.
            final boolean thisChanged = (flags & 0x70) == 32;
            Object onNavigateUp = composer.rememberedValue();
            // The navigate-up lambda is rebuilt only when the node changed or the slot is still
            // empty, so the view keeps a stable function.
            if (thisChanged || onNavigateUp == Composer.Companion.getEmpty()) {
                onNavigateUp = (Function0<Unit>) () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(onNavigateUp);
            }
            // The modifier's change bits are shifted by 6 and masked with 0x380 to fill the third
            // argument's group, then ORed with the constant 8.
            TeamChatSignUpViewKt.TeamChatSignUpView(
                    teamChatSignUpState,
                    (Function0) onNavigateUp,
                    modifier,
                    composer,
                    8 | flags << 6 & 0x380,
                    0);
        } else {
            composer.skipToGroupEnd();
        }
        final ScopeUpdateScope recomposeScopeImpl = composer.endRestartGroup();
        if (recomposeScopeImpl != null) {
            // Re-runs View with the same modifier and the caller's flags with the low bit set.
            recomposeScopeImpl.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * invoke asks the provider for a presenter on each call and forwards the build context and
     * plugin list to the node's constructor.
     */
    public static final class MetroFactory {
        public final Provider<TeamChatSignUpPresenter> presenter;

        public MetroFactory(Provider<TeamChatSignUpPresenter> presenter) {
            this.presenter = presenter;
        }

        public static MetroFactory create(Provider<TeamChatSignUpPresenter> presenter) {
            return new MetroFactory(presenter);
        }

        public static TeamChatSignUpNode newInstance(BuildContext buildContext, List list, TeamChatSignUpPresenter presenter) {
            return new TeamChatSignUpNode(buildContext, list, presenter);
        }

        public TeamChatSignUpNode invoke(BuildContext buildContext, List list) {
            return newInstance(buildContext, list, presenter.invoke());
        }
    }
}
