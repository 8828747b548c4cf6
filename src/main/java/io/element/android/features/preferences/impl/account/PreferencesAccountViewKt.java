/*
 * Builds the rows of the account preferences screen as composable functions, each drawing one or
 * two grouped rows through TeamChatGroupedRow_AB3OxVY from a string title, an optional subtitle, a
 * vector icon, a tile color, a trailing element and a click callback. Flags in
 * PreferencesAccountState decide whether several rows appear, and clicks go to the callbacks the
 * caller passes in. Every function follows the same restart pattern: it records which arguments
 * changed, skips its body when none did and no forced run is requested, and registers a lambda
 * that calls the function again with the same arguments when its scope must recompose.
 */
package io.element.android.features.preferences.impl.account;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.res.VectorResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing;
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds only static members; being abstract, it is never instantiated itself.
 */
public abstract class PreferencesAccountViewKt {
    /**
     * Composable lambda that draws ManageAccountTrailing; it is built once in the static
     * initializer and reused as the custom trailing element of the manage-account row, so no new
     * lambda object is created on each recomposition.
     */
    public static final ComposableLambdaImpl lambda$773391367;

    static {
        lambda$773391367 = new ComposableLambdaImpl(773391367, false, (Function2<Composer, Integer, Unit>) (c, changed) -> {
            ManageAccountTrailingKt.ManageAccountTrailing(c, 0);
            return Unit.INSTANCE;
        });
    }

    /**
     * Draws a single change-password row with a blue tile and a chevron, and forwards taps
     * straight to onChangePasswordClick.
     */
    public static final void ChangePasswordRow(Function0 onChangePasswordClick, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(onChangePasswordClick, "onChangePasswordClick");
        composer.startRestartGroup(881857402);
        // Slot 0 of the flags gets 4 when the callback instance differs from the one last seen and
        // 2 when it is the same; the low bit comes from i, so the restart lambda's i | 1 sets it.
        int dirty = (composer.changedInstance(onChangePasswordClick) ? 4 : 2) | i;
        // (dirty & 3) equals 2 only when the callback is unchanged and the low bit is clear, so
        // the body is skipped exactly in that case; for example dirty = 3 (same callback, low bit
        // set) still runs.
        if (composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            // dirty & 14 hands the callback's change bits to the callee in its own slot, letting
            // the row skip work when the callback did not change.
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.teamchat_settings_change_password, composer, 0), null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_lock_solid, composer, 6), TeamChatTileColor.Blue, null, TeamChatRowTrailing.Chevron.INSTANCE, false, false, null, onChangePasswordClick, composer, 1597440, dirty & 14, 934);
        } else {
            composer.skipToGroupEnd();
        }
        // endRestartGroup can return null, in which case no restart lambda is registered and the
        // row recomposes only through its caller.
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                // The low bit is set on restart so the rerun does not skip its body even when
                // every argument is the same instance.
                ChangePasswordRow(onChangePasswordClick, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Shows the recovery-key and encryption rows only when state.showSecureBackup is true;
     * otherwise nothing is drawn.
     */
    public static final void ChatBackupRows(final PreferencesAccountState state, final Function0 onSecureBackupClick, final Function0 onEncryptionClick, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(onSecureBackupClick, "onSecureBackupClick");
        Intrinsics.checkNotNullParameter(onEncryptionClick, "onEncryptionClick");
        composer.startRestartGroup(614080798);
        // Each argument has its own three-bit slot: state at 4/2, onSecureBackupClick at 32/16 and
        // onEncryptionClick at 256/128, where the higher value means the instance changed.
        int dirty = i | (composer.changedInstance(state) ? 4 : 2) | (composer.changedInstance(onSecureBackupClick) ? 32 : 16) | (composer.changedInstance(onEncryptionClick) ? 256 : 128);
        // Mask 147 keeps the low bit plus each slot's same bit (2, 16, 128), so the result is 146
        // only when all three arguments are unchanged and no run is forced, e.g. 2|16|128 skips
        // but 2|32|128 runs.
        if (composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            if (state.showSecureBackup) {
                // Each branch opens a replace group with its own key, so the composer can tell the
                // shown and hidden layouts apart when the flag flips.
                composer.startReplaceGroup(1815527106);
                // dirty >> 3 & 14 moves onSecureBackupClick's bits from slot 1 down to the
                // callee's slot for its click parameter.
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.common_recovery_key, composer, 0), null, StringResources_androidKt.stringResource(R.string.teamchat_settings_recovery_key_subtitle, composer, 0), VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_key_solid, composer, 6), TeamChatTileColor.Green, null, TeamChatRowTrailing.Chevron.INSTANCE, false, false, null, onSecureBackupClick, composer, 1597440, dirty >> 3 & 14, 930);
                // The trailing element becomes a badge when state.showSecureBackupBadge is set and
                // a chevron otherwise; (dirty >> 6) & 14 forwards onEncryptionClick's bits from
                // slot 2.
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.common_encryption, composer, 0), null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_cloud_solid, composer, 6), TeamChatTileColor.Green, null, state.showSecureBackupBadge ? TeamChatRowTrailing.Badge.INSTANCE : TeamChatRowTrailing.Chevron.INSTANCE, false, false, null, onEncryptionClick, composer, 24576, (dirty >> 6) & 14, 934);
                composer.endReplaceGroup();
            } else {
                // An empty group still opens and closes here so that the hidden case keeps its own
                // slot position.
                composer.startReplaceGroup(1816267076);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                ChatBackupRows(state, onSecureBackupClick, onEncryptionClick, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws the last-seen row with a switch bound to state.isLastSeenShared; toggling goes through
     * state.setLastSeenShared, not a row click.
     */
    public static final void LastSeenRow(final PreferencesAccountState state, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(state, "state");
        composer.startRestartGroup(1669949404);
        int dirty = i | (composer.changedInstance(state) ? 4 : 2);
        if (composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            // The row's click callback is null, so only the switch reacts to input.
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.teamchat_settings_last_seen, composer, 0), null, StringResources_androidKt.stringResource(R.string.teamchat_settings_last_seen_subtitle, composer, 0), VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_time, composer, 6), TeamChatTileColor.Green, null, new TeamChatRowTrailing.Switch(state.isLastSeenShared, state.setLastSeenShared), false, false, null, null, composer, 24576, 0, 1954);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                LastSeenRow(state, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws up to two blue rows: manage account, only when state.accountManagementUrl is non-null,
     * and link new device, only when state.showLinkNewDevice is true.
     */
    public static final void ManageAccountRows(final PreferencesAccountState state, final Function1 onManageAccountClick, final Function0 onLinkNewDeviceClick, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(onManageAccountClick, "onManageAccountClick");
        Intrinsics.checkNotNullParameter(onLinkNewDeviceClick, "onLinkNewDeviceClick");
        composer.startRestartGroup(48653963);
        int dirty = i | (composer.changedInstance(state) ? 4 : 2) | (composer.changedInstance(onManageAccountClick) ? 32 : 16) | (composer.changedInstance(onLinkNewDeviceClick) ? 256 : 128);
        if (composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            String accountManagementUrl = state.accountManagementUrl;
            // The same blue color is used for both rows below.
            final TeamChatTileColor color = TeamChatTileColor.Blue;
            // With no management URL the manage-account row is left out entirely, and an empty
            // group keeps the slot layout.
            if (accountManagementUrl == null) {
                composer.startReplaceGroup(2046431289);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(2046431290);
                String title = StringResources_androidKt.stringResource(R.string.action_manage_account_and_devices, composer, 0);
                ImageVector icon = VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_user_profile_solid, composer, 6);
                // The shared static lambda becomes the row's custom trailing content instead of a
                // chevron.
                ComposableLambdaImpl composableLambdaImpl = lambda$773391367;
                boolean urlChanged = composer.changed(accountManagementUrl);
                // Slot 1 equals 32 only when onManageAccountClick changed, which is the second
                // reason to rebuild the click handler.
                boolean callbackChanged = (dirty & 112) == 32;
                // Click handler is remembered and rebuilt only when the URL or the callback changes
                Object onClick = composer.rememberedValue();
                // On first composition rememberedValue returns the Empty sentinel, so a handler is
                // always created then and stored for later passes.
                if ((urlChanged | callbackChanged) || onClick == Composer.Companion.getEmpty()) {
                    // The URL is captured in a local so the handler passes the exact URL the row
                    // was built with to onManageAccountClick.
                    final String url = accountManagementUrl;
                    onClick = (Function0<Unit>) () -> {
                        onManageAccountClick.invoke(url);
                        return Unit.INSTANCE;
                    };
                    composer.updateRememberedValue(onClick);
                }
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(title, null, null, icon, color, null, new TeamChatRowTrailing.Custom((Function2) composableLambdaImpl), false, false, null, (Function0) onClick, composer, 24576, 0, 934);
                composer.endReplaceGroup();
            }
            // The link-new-device row depends only on the flag, not on the management URL, so it
            // can show without the manage row.
            if (state.showLinkNewDevice) {
                composer.startReplaceGroup(2047025343);
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.common_link_new_device, composer, 0), null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_devices, composer, 6), color, null, TeamChatRowTrailing.Chevron.INSTANCE, false, false, null, onLinkNewDeviceClick, composer, 1597440, (dirty >> 6) & 14, 934);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(2047325175);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                ManageAccountRows(state, onManageAccountClick, onLinkNewDeviceClick, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws the notification settings row with an orange tile and chevron; taps go to
     * onNotificationsClick.
     */
    public static final void NotificationsRow(Function0 onNotificationsClick, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(onNotificationsClick, "onNotificationsClick");
        composer.startRestartGroup(1284070043);
        int dirty = (composer.changedInstance(onNotificationsClick) ? 4 : 2) | i;
        if (composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.screen_notification_settings_title, composer, 0), null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_notifications_solid, composer, 6), TeamChatTileColor.Orange, null, TeamChatRowTrailing.Chevron.INSTANCE, false, false, null, onNotificationsClick, composer, 1597440, dirty & 14, 934);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                NotificationsRow(onNotificationsClick, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws the privacy row with a subtitle, a green tile and a chevron; taps go to
     * onPrivacyClick.
     */
    public static final void PrivacyRow(Function0 onPrivacyClick, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(onPrivacyClick, "onPrivacyClick");
        composer.startRestartGroup(1261745851);
        int dirty = (composer.changedInstance(onPrivacyClick) ? 4 : 2) | i;
        if (composer.shouldExecute((dirty & 3) != 2, dirty & 1)) {
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.teamchat_settings_privacy, composer, 0), null, StringResources_androidKt.stringResource(R.string.teamchat_settings_privacy_subtitle, composer, 0), VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_visibility_on, composer, 6), TeamChatTileColor.Green, null, TeamChatRowTrailing.Chevron.INSTANCE, false, false, null, onPrivacyClick, composer, 1597440, dirty & 14, 930);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                PrivacyRow(onPrivacyClick, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws the report-a-problem row with a gray tile and chevron, forwarding taps to
     * onReportProblemClick.
     */
    public static final void ReportProblemRow(final PreferencesAccountState state, final Function0 onReportProblemClick, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(onReportProblemClick, "onReportProblemClick");
        composer.startRestartGroup(-740315634);
        int dirty = i | (composer.changedInstance(state) ? 4 : 2) | (composer.changedInstance(onReportProblemClick) ? 32 : 16);
        // With only two argument slots the mask is 19 (low bit, 2 and 16) and the skip value is
        // 18, meaning both arguments unchanged and no forced run.
        if (composer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            composer.startReplaceGroup(-85864028);
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.common_report_a_problem, composer, 0), null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_chat_problem, composer, 6), TeamChatTileColor.Gray, null, TeamChatRowTrailing.Chevron.INSTANCE, false, false, null, onReportProblemClick, composer, 1597440, (dirty >> 3) & 14, 934);
            composer.endReplaceGroup();
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                ReportProblemRow(state, onReportProblemClick, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws a red sign-out row and, when state.canDeactivateAccount is true, a red delete-account
     * row below it.
     */
    public static final void SignOutRows(final PreferencesAccountState state, final Function0 onSignOutClick, final Function0 onDeleteAccountClick, Composer composer, final int i) {
        Intrinsics.checkNotNullParameter(state, "state");
        Intrinsics.checkNotNullParameter(onSignOutClick, "onSignOutClick");
        Intrinsics.checkNotNullParameter(onDeleteAccountClick, "onDeleteAccountClick");
        composer.startRestartGroup(1801079683);
        int dirty = i | (composer.changedInstance(state) ? 4 : 2) | (composer.changedInstance(onSignOutClick) ? 32 : 16) | (composer.changedInstance(onDeleteAccountClick) ? 256 : 128);
        if (composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            TeamChatTileColor teamChatTileColor = TeamChatTileColor.Red;
            // Unlike the other rows, both red rows pass no trailing element and true for the
            // eighth argument.
            TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.action_signout, composer, 0), null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_sign_out, composer, 6), teamChatTileColor, null, null, true, false, null, onSignOutClick, composer, 12607488, (dirty >> 3) & 14, 870);
            // Without the deactivation permission the delete row is left out, and an empty replace
            // group keeps the structure stable.
            if (state.canDeactivateAccount) {
                composer.startReplaceGroup(-1061185023);
                TeamChatHeroKt.TeamChatGroupedRow_AB3OxVY(StringResources_androidKt.stringResource(R.string.action_delete_account, composer, 0), null, null, VectorResources_androidKt.vectorResource(ImageVector.Companion, R.drawable.ic_compound_delete, composer, 6), teamChatTileColor, null, null, true, false, null, onDeleteAccountClick, composer, 12607488, (dirty >> 6) & 14, 870);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-1060910177);
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope scopeUpdateScope = composer.endRestartGroup();
        if (scopeUpdateScope != null) {
            scopeUpdateScope.updateScope((c, changed) -> {
                SignOutRows(state, onSignOutClick, onDeleteAccountClick, c, RecomposeScopeImplKt.updateChangedFlags(i | 1));
                return Unit.INSTANCE;
            });
        }
    }
}
