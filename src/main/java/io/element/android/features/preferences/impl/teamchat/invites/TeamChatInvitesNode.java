/*
 * Appyx node for the team chat invites screen. Its View remembers one TeamChatInvitesPresenter,
 * passes the state it presents to TeamChatInvitesView, and hands that view a callback that
 * navigates up. The presenter's language comes from the first locale of the current configuration
 * when the presenter is first remembered. MetroFactory resolves its providers into the constructor
 * arguments.
 */
package io.element.android.features.preferences.impl.teamchat.invites;

import android.content.res.Configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.core.os.ConfigurationCompat;

import com.bumble.appyx.core.modality.BuildContext;
import com.bumble.appyx.core.node.EmptyNodeView;
import com.bumble.appyx.core.node.Node;
import com.bumble.appyx.core.plugin.Plugin;

import dev.zacsweers.metro.Provider;

import io.element.android.libraries.androidutils.clipboard.AndroidClipboardHelper;
import io.element.android.libraries.matrix.api.core.UserId;
import io.element.android.libraries.teamchat.DefaultTeamChatInvitesApi;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TeamChatInvitesNode extends Node {
    public final String sessionId;
    public final DefaultTeamChatInvitesApi invitesApi;
    public final AndroidClipboardHelper clipboardHelper;
    public final InviteTextFactory textFactory;

    public TeamChatInvitesNode(
            BuildContext buildContext,
            List plugins,
            String sessionId,
            DefaultTeamChatInvitesApi invitesApi,
            AndroidClipboardHelper clipboardHelper,
            InviteTextFactory textFactory) {
        // No view object is supplied because View below is overridden to draw the screen.
        super(buildContext, EmptyNodeView.INSTANCE, plugins);
        this.sessionId = sessionId;
        this.invitesApi = invitesApi;
        this.clipboardHelper = clipboardHelper;
        this.textFactory = textFactory;
    }

    @Override
    public void View(Modifier modifier, Composer composer, int i) {
        composer = composer.startRestartGroup(318362519);
        // Merges change flags: 4 or 2 for modifier and 32 or 16 for this node, ORed with the
        // caller's flags in i.
        int i4 = (composer.changed(modifier) ? 4 : 2) | i | (composer.changed(this) ? 32 : 16);
        // With i at zero and nothing changed, i4 is 2|16 = 18, and 18 & 19 = 18, so the body may
        // be skipped; a changed modifier gives 4|16 = 20, and 20 & 19 = 16, so the body runs.
        if (composer.shouldExecute((i4 & 19) != 18, i4 & 1)) {
            Configuration config = (Configuration) composer.consume(AndroidCompositionLocals_androidKt.getLocalConfiguration());
            // get(0) returns null when the locale list is empty, which is why the JVM default is
            // used next.
            Locale locale = ConfigurationCompat.getLocales(config).get(0);
            if (locale == null) {
                locale = Locale.getDefault();
            }
            Object presenterObj = composer.rememberedValue();
            Object key = Composer.Companion.getEmpty();
            // The presenter is built only while the slot is empty, so it survives recomposition
            // and keeps its first language even if the locale later changes.
            if (presenterObj == key) {
                // Pick the invite language matching the device language, falling back to English.
                String tag = locale.getLanguage();
                TeamChatInviteLanguage language = null;
                for (TeamChatInviteLanguage candidate : TeamChatInviteLanguage.getEntries()) {
                    if (candidate.tag.equals(tag)) {
                        language = candidate;
                        break;
                    }
                }
                if (language == null) {
                    language = TeamChatInviteLanguage.En;
                }
                TeamChatInvitesPresenter newPresenter = new TeamChatInvitesPresenter(this.invitesApi, this.sessionId, this.clipboardHelper, this.textFactory, language);
                composer.updateRememberedValue(newPresenter);
                presenterObj = newPresenter;
            }
            TeamChatInvitesState uiState = ((TeamChatInvitesPresenter) presenterObj).present(composer, 0);
            // True when the node's bits equal 32, the value set when composer.changed(this)
            // reported a change; the callback is then rebuilt for the current node.
            int changedMask = (i4 & 112) == 32 ? 1 : 0;
            Object callbackObj = composer.rememberedValue();
            if (changedMask != 0 || callbackObj == key) {
                Function0 callback = () -> {
                    navigateUp();
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(callback);
                callbackObj = callback;
            }
            // The shift moves bits 1 to 3 of i4, where the modifier's flags sit, up to bits 7 to
            // 9.
            TeamChatInvitesViewKt.TeamChatInvitesView(uiState, (Function0) callbackObj, modifier, composer, (i4 << 6) & 896 | 8, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            // Reruns View with the same modifier and the caller's flags with the lowest bit set.
            scope.updateScope((c, f) -> {
                View(modifier, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /** Metro's factory in the form the graph calls: one provider for each constructor argument. */
    public static final class MetroFactory {
        public final Provider<?> sessionId;
        public final Provider<?> invitesApi;
        public final Provider<?> clipboardHelper;
        public final Provider<?> textFactory;

        public MetroFactory(Provider<?> sessionId, Provider<?> invitesApi, Provider<?> clipboardHelper, Provider<?> textFactory) {
            this.sessionId = sessionId;
            this.invitesApi = invitesApi;
            this.clipboardHelper = clipboardHelper;
            this.textFactory = textFactory;
        }

        public final TeamChatInvitesNode create(BuildContext buildContext, List<Plugin> plugins) {
            // Every call invokes each provider again, unwraps the UserId to its string value and
            // casts the other results, so a provider of another type fails with
            // ClassCastException.
            return new TeamChatInvitesNode(buildContext, plugins, ((UserId) sessionId.invoke()).value, (DefaultTeamChatInvitesApi) invitesApi.invoke(), (AndroidClipboardHelper) clipboardHelper.invoke(), (InviteTextFactory) textFactory.invoke());
        }
    }
}
