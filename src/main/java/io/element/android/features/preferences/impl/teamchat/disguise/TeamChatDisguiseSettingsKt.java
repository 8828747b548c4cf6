/*
 * Renders the disguise settings page as a titled list page whose rows come from
 * TeamChatDisguiseContentKt. When the state holds a kind awaiting confirmation, it also shows a
 * confirmation dialog built from that kind's how-to text plus a footer. The dialog buttons feed
 * Confirm or Cancel into the state's event sink through remembered callbacks. howToOpen chooses
 * the how-to text, and titleRes maps kind ordinals 0 to 3 to label resources.
 */
package io.element.android.features.preferences.impl.teamchat.disguise;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.components.dialogs.DialogsKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.teamchat.TeamChatDisguise;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

public abstract class TeamChatDisguiseSettingsKt {
    public static final void TeamChatDisguiseView(TeamChatDisguiseState teamChatDisguiseState, Function0 function0, Modifier modifier, Composer gapComposer, int changed, int defaults) {
        // A null back callback fails here with NullPointerException before any composition work.
        function0.getClass();
        gapComposer.startRestartGroup(-1158001272);
        int dirty;
        // Each parameter records changed or same, unless the caller already did: state uses 4/2,
        // callback uses 32/16 and modifier uses 256/128.
        if ((changed & 6) == 0) {
            dirty = changed | (gapComposer.changed(teamChatDisguiseState) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= gapComposer.changedInstance(function0) ? 32 : 16;
        }
        // Bit 4 of defaults means no modifier was passed. The value 384 then marks it as static,
        // and Modifier.Companion is substituted below.
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= gapComposer.changed(modifier) ? 256 : 128;
        }
        // Mask 147 covers the force bit and the three "same" bits (2, 16, 128). A result of 146
        // means every argument is unchanged, so the group is skipped.
        if (gapComposer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            if ((defaults & 4) != 0) {
                modifier = Modifier.Companion;
            }
            // The rows are remembered and updated with each state (the list page takes them as a static
            // argument), through a block forwarding to the column-scoped content lambda.
            Function3 rows = TeamChatDisguiseContentKt.teamChatDisguiseContent(teamChatDisguiseState);
            // Flag 12582912 and mask 120 are fixed call-site bits for the list page (its sixth slot, whose lambda
            // is absent, left to its default); the shifts move state and callback bits into its slots.
            TeamChatHeroKt.TeamChatListPage(StringResources_androidKt.stringResource(R.string.teamchat_disguise_title, gapComposer, 0), modifier, function0, null, null, null, false, (Function3) ComposableLambdaKt.rememberComposableLambda(-1599864030, true, (Function3) (scope, c, ch) -> rows.invoke(scope, c, ch), gapComposer, 54), gapComposer, ((dirty >> 3) & 112) | 12582912 | ((dirty << 3) & 896), 120);
            TeamChatDisguise.Kind teamChatDisguise$Kind = teamChatDisguiseState.toConfirm;
            // Different replace-group keys for the two branches let Compose insert or drop the
            // dialog's slots when toConfirm switches between null and a kind.
            if (teamChatDisguise$Kind == null) {
                gapComposer.startReplaceGroup(-837125289);
                gapComposer.endReplaceGroup();
            } else {
                gapComposer.startReplaceGroup(-837125288);
                String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_disguise_confirm_title, gapComposer, 0);
                String howToOpen = howToOpen(teamChatDisguise$Kind, gapComposer);
                // When howToOpen returns null (kind ordinal 0), the message is just two line
                // breaks followed by the footer.
                String message = (howToOpen == null ? "" : howToOpen) + "\n\n" + StringResources_androidKt.stringResource(R.string.teamchat_disguise_footer, gapComposer, 0);
                String stringResource2 = StringResources_androidKt.stringResource(R.string.teamchat_disguise_confirm_action, gapComposer, 0);
                // dirty & 14 holds the state's bits. The value 4 means the state changed, so both
                // callbacks below are rebuilt to capture the new state.
                int stateBits = dirty & 14;
                boolean stateChanged = stateBits == 4;
                Object confirmSlot = gapComposer.rememberedValue();
                Object policy = Composer.Companion.getEmpty();
                if (stateChanged || confirmSlot == policy) {
                    // The remembered slot is empty on the first composition, so the callback is
                    // also created then.
                    confirmSlot = new TeamChatDisguiseSettingsKt$$ExternalSyntheticLambda1(teamChatDisguiseState, 0);
                    gapComposer.updateRememberedValue(confirmSlot);
                }
                Function0 onConfirm = (Function0) confirmSlot;
                boolean stateChanged2 = stateBits == 4;
                Object cancelSlot = gapComposer.rememberedValue();
                if (stateChanged2 || cancelSlot == policy) {
                    // Id 1 makes this callback send Cancel.
                    cancelSlot = new TeamChatDisguiseSettingsKt$$ExternalSyntheticLambda1(teamChatDisguiseState, 1);
                    gapComposer.updateRememberedValue(cancelSlot);
                }
                // Mask 968 sets bits 3, 6, 7, 8 and 9, the positions of the null and false
                // arguments, so those take their defaults.
                DialogsKt.ConfirmationDialog(message, onConfirm, (Function0) cancelSlot, null, stringResource, stringResource2, null, false, null, null, gapComposer, 0, 968);
                gapComposer.endReplaceGroup();
            }
        } else {
            gapComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier restartModifier = modifier;
            // Re-runs with the modifier actually used and the same defaults mask, so a defaulted
            // Modifier.Companion is chosen again.
            endRestartGroup.updateScope((c, f) -> {
                TeamChatDisguiseView(teamChatDisguiseState, function0, restartModifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Ordinal 0 yields null, meaning no how-to text. Ordinal 1 yields the calculator text, and
     * every other ordinal yields the shared "other" text. Each branch opens its own replace group
     * so its string read stays keyed to that branch.
     */
    public static final String howToOpen(TeamChatDisguise.Kind teamChatDisguise$Kind, Composer gapComposer) {
        int ordinal = teamChatDisguise$Kind.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                gapComposer.startReplaceGroup(-634900753);
                String how = StringResources_androidKt.stringResource(R.string.teamchat_disguise_how_other, gapComposer, 0);
                gapComposer.endReplaceGroup();
                return how;
            }
            gapComposer.startReplaceGroup(-634902988);
            String how = StringResources_androidKt.stringResource(R.string.teamchat_disguise_how_calculator, gapComposer, 0);
            gapComposer.endReplaceGroup();
            return how;
        }
        gapComposer.startReplaceGroup(1792797570);
        gapComposer.endReplaceGroup();
        return null;
    }

    /**
     * Maps ordinals 0 to 3 to the none, calculator, notes and weather labels. Any further ordinal
     * throws NoWhenBranchMatchedException, so a new kind needs a branch here.
     */
    public static final int titleRes(TeamChatDisguise.Kind teamChatDisguise$Kind) {
        // A null kind fails here with NullPointerException.
        teamChatDisguise$Kind.getClass();
        int ordinal = teamChatDisguise$Kind.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        return R.string.teamchat_disguise_weather;
                    }
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                return R.string.teamchat_disguise_notes;
            }
            return R.string.teamchat_disguise_calculator;
        }
        return R.string.teamchat_disguise_none;
    }
}
