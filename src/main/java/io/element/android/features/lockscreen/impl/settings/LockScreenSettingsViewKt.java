/*
 * Draws the lock screen settings page: a list page titled with the screen-lock string whose rows
 * come from the settings parts. It can also show up to two confirmation dialogs while the state
 * asks for them, one for the auto wipe period and one for removing the PIN. The first two
 * callbacks are passed to the rows and the third to the page itself. Changes flow back only as
 * events, because dialog buttons are remembered click actions that send confirm or cancel events
 * to the state's event sink. The restart scope re-runs the whole function when its inputs are
 * invalidated.
 */
package io.element.android.features.lockscreen.impl.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.components.dialogs.DialogsKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.teamchat.TeamChatAutoWipeOption;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Entry point for the lock screen settings page. The static lambda is created once and shared by
 * every composition.
 */
public abstract class LockScreenSettingsViewKt {
    /**
     * Passed in the same argument position to every TeamChatListPage call, and set once when the
     * class initialises.
     */
    public static final Function2 listPageContent;

    static {
        listPageContent = LockScreenSettingsViewPartsKt.getLockScreenSettingsSnackbarHost();
    }

    public static final void LockScreenSettingsView(LockScreenSettingsState state, Function0 onPrimaryAction, Function0 onSecondaryAction, Function0 onPageAction, Modifier modifier, Composer composer, int changed) {
        // getClass() throws NullPointerException on a null callback, so a missing callback fails
        // before composing starts; state and modifier are not checked here.
        onPrimaryAction.getClass();
        onSecondaryAction.getClass();
        onPageAction.getClass();
        composer = composer.startRestartGroup(781297086);
        // Collect which parameters changed since the last composition.
        int dirty;
        // Each parameter owns three bits of changed: bit 1 onward for state, then bits 4, 7, 10
        // and 13 for the rest. A slot reading 0 means the caller gave no hint, so the composer is
        // asked and the slot becomes 4 (changed) or 2 (same). For state, bit 3 selects instance
        // comparison over equality.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.changedInstance(onPrimaryAction) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composer.changedInstance(onSecondaryAction) ? 256 : 128;
        }
        if ((changed & 0xc00) == 0) {
            dirty |= composer.changedInstance(onPageAction) ? 2048 : 1024;
        }
        if ((changed & 0x6000) == 0) {
            dirty |= composer.changed(modifier) ? 16384 : 8192;
        }
        // 9362 is the sum of each parameter's "same" code (2, 16, 128, 1024, 8192). The body skips
        // only when all five read same and bit 0, which the restart call below sets, is clear.
        if (composer.shouldExecute((dirty & 9363) != 9362, dirty & 1)) {
            String pageTitle = StringResources_androidKt.stringResource(R.string.common_screen_lock, composer, 0);
            // The page content is remembered and updated with each state, as the list page takes it as a
            // static argument: an update recomposes the rows with the new state. The block forwards to the
            // column-scoped content lambda, which a second wrapping could not call as it stands.
            Function3 rows = LockScreenSettingsViewPartsKt.lockScreenSettingsPageContent(state, onPrimaryAction, onSecondaryAction);
            Function3 pageContent = (Function3) ComposableLambdaKt.rememberComposableLambda(-47856552, true, (Function3) (scope, c, ch) -> rows.invoke(scope, c, ch), composer, 54);
            // (dirty >> 3) & 896 moves onPageAction's bits 10–12 to bits 7–9, its slot as the list
            // page's third argument. shifted & 112 moves modifier's bits 13–15 to bits 4–6, its
            // slot as the second argument.
            int shifted = dirty >> 9;
            TeamChatHeroKt.TeamChatListPage(pageTitle, modifier, onPageAction, null, null, listPageContent, false, pageContent, composer, ((dirty >> 3) & 896) | 12779520 | (shifted & 112), 88);
            TeamChatAutoWipeOption autoWipeToConfirm = state.autoWipeToConfirm;
            Object empty = Composer.Companion.getEmpty();
            // A non-null option to confirm opens the dialog, whose actions send ConfirmAutoWipe
            // (0) and CancelAutoWipe (2).
            if (autoWipeToConfirm != null) {
                composer.startReplaceGroup(1202973099);
                String dialogTitle = StringResources_androidKt.stringResource(R.string.teamchat_autowipe_confirm_title, composer, 0);
                int days = autoWipeToConfirm.days;
                // The day count both picks the plural form and fills the format argument, so 1 day
                // and 7 days can read differently.
                String dialogMessage = StringResources_androidKt.pluralStringResource(R.plurals.teamchat_autowipe_confirm_text, days, new Object[]{Integer.valueOf(days)}, composer, 0);
                String confirmText = StringResources_androidKt.stringResource(R.string.teamchat_autowipe_confirm_action, composer, 0);
                // The action is rebuilt when the state slot reads 4, or when bit 3 is set and
                // changedInstance reports a new instance; otherwise the remembered action is
                // reused.
                boolean confirmInvalid = (dirty & 14) == 4 || ((dirty & 8) != 0 && composer.changedInstance(state));
                Object onConfirm = composer.rememberedValue();
                if (confirmInvalid || onConfirm == empty) {
                    onConfirm = new LockScreenSettingsClickAction(state, 0);
                    composer.updateRememberedValue(onConfirm);
                }
                Function0 onConfirmAction = (Function0) onConfirm;
                // The check is repeated because each rememberedValue read pairs with its own test
                // in slot order.
                boolean dismissInvalid = (dirty & 14) == 4 || ((dirty & 8) != 0 && composer.changedInstance(state));
                Object onDismiss = composer.rememberedValue();
                if (dismissInvalid || onDismiss == empty) {
                    onDismiss = new LockScreenSettingsClickAction(state, 2);
                    composer.updateRememberedValue(onDismiss);
                }
                // 840 marks the arguments left at their defaults. This dialog passes a confirm
                // label and true; the remove-PIN dialog below does not, so it uses 1000, which
                // adds bits 5 and 7 (1000 - 840 = 160).
                DialogsKt.ConfirmationDialog(dialogMessage, onConfirmAction, (Function0) onDismiss, null, dialogTitle, confirmText, null, true, null, null, composer, 12582912, 840);
                composer.endReplaceGroup();
            } else {
                // The key differs from the showing branch, so the dialog's remembered actions are
                // dropped when the dialog closes.
                composer.startReplaceGroup(1202973098);
                composer.endReplaceGroup();
            }
            if (state.showRemovePinConfirmation) {
                composer.startReplaceGroup(1203585845);
                String dialogTitle = StringResources_androidKt.stringResource(R.string.screen_app_lock_settings_remove_pin_alert_title, composer, 0);
                String dialogMessage = StringResources_androidKt.stringResource(R.string.screen_app_lock_settings_remove_pin_alert_message, composer, 0);
                boolean confirmInvalid = (dirty & 14) == 4 || ((dirty & 8) != 0 && composer.changedInstance(state));
                Object onConfirm = composer.rememberedValue();
                if (confirmInvalid || onConfirm == empty) {
                    // Action 3 confirms and action 4 cancels the PIN removal through the state's
                    // event sink.
                    onConfirm = new LockScreenSettingsClickAction(state, 3);
                    composer.updateRememberedValue(onConfirm);
                }
                Function0 onConfirmAction = (Function0) onConfirm;
                boolean dismissInvalid = (dirty & 14) == 4 || ((dirty & 8) != 0 && composer.changedInstance(state));
                Object onDismiss = composer.rememberedValue();
                if (dismissInvalid || onDismiss == empty) {
                    onDismiss = new LockScreenSettingsClickAction(state, 4);
                    composer.updateRememberedValue(onDismiss);
                }
                DialogsKt.ConfirmationDialog(dialogMessage, onConfirmAction, (Function0) onDismiss, null, dialogTitle, null, null, false, null, null, composer, 0, 1000);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(1204036740);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup returns null when the composer has no scope to restart, and then there
        // is nothing to register.
        ScopeUpdateScope scope = composer.endRestartGroup();
        if (scope != null) {
            scope.updateScope((c, f) -> {
                // Re-runs with the same arguments; changed | 1 sets bit 0 so the body runs instead
                // of skipping, and updateChangedFlags adjusts the other bits for a restart.
                LockScreenSettingsView(state, onPrimaryAction, onSecondaryAction, onPageAction, modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
