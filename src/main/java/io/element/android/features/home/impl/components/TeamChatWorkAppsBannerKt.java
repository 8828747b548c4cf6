/*
 * Composable that draws a reminder banner about work apps, made of a plural title built from
 * appCount, a body text, a download icon and an action label. It also defines a composition local
 * whose default comes from HomeViewLambda0 built with 20. Drawing is handed to TeamChatBanner,
 * with onOpenAppStore as the action callback and onDismiss as the close callback. Compose skips
 * the body when it finds no changed input, and the restart scope re-runs the function with the
 * same arguments.
 */
package io.element.android.features.home.impl.components;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.features.home.impl.HomeViewLambda0;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class TeamChatWorkAppsBannerKt {
    public static final StaticProvidableCompositionLocal LocalTeamChatListNotice;

    static {
        HomeViewLambda0 factory = new HomeViewLambda0(20);
        LocalTeamChatListNotice = new StaticProvidableCompositionLocal(factory);
    }

    public static final void TeamChatWorkAppsBanner(int appCount, int changed, GapComposer composer, Modifier modifier,
            Function0 onOpenAppStore, Function0 onDismiss) {
        // These getClass calls make a null callback fail at once with a NullPointerException,
        // before any restart group is opened.
        onOpenAppStore.getClass();
        onDismiss.getClass();
        composer.startRestartGroup(58489903);
        // dirty merges the caller's changed flags with one bit pair per argument, picked by
        // whether Compose reports that argument as changed, plus a fixed block. The skip check
        // below reads this value.
        int dirty = changed | (composer.changed(appCount) ? 4 : 2) | (composer.changedInstance(onOpenAppStore) ? 32 : 16)
                | (composer.changedInstance(onDismiss) ? 256 : 128) | 0xc00;
        Modifier usedModifier;
        // When shouldExecute returns false, skipToGroupEnd keeps the previous output and the
        // incoming modifier is kept for the restart.
        if (composer.shouldExecute((dirty & 0x493) != 1170, dirty & 1)) {
            // appCount is both the plural quantity and the format argument. For example, 3 selects
            // the plural form for three and inserts 3 into that form.
            String title = StringResources_androidKt.pluralStringResource(R.plurals.teamchat_home_apps_reminder_title,
                    appCount, new Object[]{appCount}, composer, 0);
            String text = StringResources_androidKt.stringResource(R.string.teamchat_home_apps_reminder_text,
                    composer, 0);
            ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_download, composer, 6);
            String action = StringResources_androidKt.stringResource(R.string.teamchat_home_apps_reminder_action,
                    composer, 0);
            Modifier.Companion companion = Modifier.Companion;
            // Padding comes from roomListBannerPadding applied to a bare Modifier, not from the
            // modifier argument. The shifted dirty bits pass the change flags of onOpenAppStore
            // and onDismiss into TeamChatBanner's own flag positions.
            TeamChatBannerKt.TeamChatBanner(title, text, icon, BannerPaddingKt.roomListBannerPadding(companion), null, null,
                    action, onOpenAppStore, false, onDismiss, composer, dirty << 18 & 0x1c00000 | dirty << 21 & 0x70000000, 304);
            // usedModifier is the value the restart lambda passes back as the modifier on a later
            // run.
            usedModifier = companion;
        } else {
            composer.skipToGroupEnd();
            usedModifier = modifier;
        }
        ScopeUpdateScope composeScope = composer.endRestartGroup();
        // A null scope means nothing is registered, so this call is not re-run by itself.
        if (composeScope != null) {
            // Restarts this banner on recomposition
            composeScope.updateScope((c, f) -> {
                // ORing 1 into changed sets the bit that becomes shouldExecute's second argument
                // on the re-run. updateChangedFlags adjusts the rest of the flags for the new
                // call.
                TeamChatWorkAppsBanner(appCount, RecomposeScopeImplKt.updateChangedFlags(changed | 1), (GapComposer) c, usedModifier, onOpenAppStore, onDismiss);
                return Unit.INSTANCE;
            });
        }
    }
}
