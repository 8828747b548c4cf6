package io.element.android.features.home.impl.components;

import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.StaticProvidableCompositionLocal;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.teamchat.android.R;

import io.element.android.features.home.impl.HomeViewKt$$ExternalSyntheticLambda0;
import io.element.android.features.lockscreen.impl.unlock.keypad.PinKeypadKt$$ExternalSyntheticLambda5;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.CharsKt;

public abstract class TeamChatWorkAppsBannerKt {
    public static final StaticProvidableCompositionLocal LocalTeamChatListNotice;

    static {
        HomeViewKt$$ExternalSyntheticLambda0 factory = new HomeViewKt$$ExternalSyntheticLambda0(20);
        LocalTeamChatListNotice = new StaticProvidableCompositionLocal(1, factory);
    }

    public static final void TeamChatWorkAppsBanner(int appCount, int changed, GapComposer composer, Modifier modifier,
            Function0 onOpenAppStore, Function0 onDismiss) {
        // These calls reject null callbacks with an immediate exception before composition starts.
        onOpenAppStore.getClass();
        onDismiss.getClass();
        composer.startRestartGroup(58489903);
        // For each argument the changed bit is set when it differs and the same bit is set when it
        // matches. For example, a changed appCount adds 4 and an unchanged one adds 2. The value
        // 0xc00 marks the modifier as fixed.
        int dirty = changed | (composer.changed(appCount) ? 4 : 2) | (composer.changedInstance(onOpenAppStore) ? 32 : 16)
                | (composer.changedInstance(onDismiss) ? 256 : 128) | 0xc00;
        Modifier usedModifier;
        // Work is skipped only when no argument bits show a change (masked value 1170) and the
        // recompose bit is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 0x493) != 1170)) {
            String title = SequencesKt__SequenceBuilderKt.pluralStringResource(R.plurals.teamchat_home_apps_reminder_title,
                    appCount, new Object[]{appCount}, composer);
            String text = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_home_apps_reminder_text,
                    composer);
            ImageVector icon = CharsKt.vectorResource(R.drawable.ic_compound_download, 6, composer);
            String action = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_home_apps_reminder_action,
                    composer);
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            TeamChatHeroKt.TeamChatBanner(title, text, icon, BannerPaddingKt.roomListBannerPadding(companion), null, null,
                    action, onOpenAppStore, false, onDismiss, composer, dirty << 18 & 0x1c00000 | dirty << 21 & 0x70000000, 304);
            usedModifier = companion;
        } else {
            composer.skipToGroupEnd();
            // On a skip the caller's modifier is passed back unchanged; when the banner runs it is
            // replaced by Modifier itself.
            usedModifier = modifier;
        }
        RecomposeScopeImpl composeScope = composer.endRestartGroup();
        if (composeScope != null) {
            // Restarts this banner on recomposition
            composeScope.block = new PinKeypadKt$$ExternalSyntheticLambda5(appCount, onOpenAppStore, onDismiss, usedModifier, changed);
        }
    }
}
