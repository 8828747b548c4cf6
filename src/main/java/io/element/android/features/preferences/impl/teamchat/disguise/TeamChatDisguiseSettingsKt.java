package io.element.android.features.preferences.impl.teamchat.disguise;

import androidx.camera.camera2.adapter.ZoomValue$$ExternalSyntheticOutline0;
import androidx.compose.material3.TimePickerKt$$ExternalSyntheticLambda2;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;

import app.teamchat.android.R;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzna;
import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.features.logout.impl.LogoutViewKt$$ExternalSyntheticLambda2;
import io.element.android.features.preferences.impl.labs.ComposableSingletons$LabsViewKt$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomViewKt$$ExternalSyntheticLambda2;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.teamchat.TeamChatDisguise$Kind;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

/**
 * Holds the disguise screen composable and the helpers that turn a disguise kind into text.
 */
public abstract class TeamChatDisguiseSettingsKt {
    public static final ComposableLambdaImpl lambda$762542262;
    public static final ComposableLambdaImpl _lambda$_1526279452;

    static {
        ComposableSingletons$LabsViewKt$$ExternalSyntheticLambda0 composableSingletons$LabsViewKt$$ExternalSyntheticLambda0 = new ComposableSingletons$LabsViewKt$$ExternalSyntheticLambda0(29);
        lambda$762542262 = new ComposableLambdaImpl(762542262, composableSingletons$LabsViewKt$$ExternalSyntheticLambda0, false);
        ReportRoomViewKt$$ExternalSyntheticLambda2 reportRoomViewKt$$ExternalSyntheticLambda2 = new ReportRoomViewKt$$ExternalSyntheticLambda2(10);
        _lambda$_1526279452 = new ComposableLambdaImpl(-1526279452, reportRoomViewKt$$ExternalSyntheticLambda2, false);
    }

    /**
     * Renders the settings list and, when a kind awaits confirmation, a dialog on top of it.
     */
    public static final void TeamChatDisguiseView(TeamChatDisguiseState teamChatDisguiseState, Function0 function0, Modifier modifier, GapComposer gapComposer, int changed, int defaults) {
        function0.getClass();
        gapComposer.startRestartGroup(-1158001272);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = changed | (gapComposer.changed(teamChatDisguiseState) ? 4 : 2);
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= gapComposer.changedInstance(function0) ? 32 : 16;
        }
        // Bit 4 of defaults means the caller left out modifier; the body then substitutes the
        // empty Modifier.
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((changed & 384) == 0) {
            dirty |= gapComposer.changed(modifier) ? 256 : 128;
        }
        // Mask 147 covers the three parameter slots plus the force bit; 146 means all known
        // unchanged.
        if (gapComposer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            if ((defaults & 4) != 0) {
                modifier = Modifier$Companion.$$INSTANCE;
            }
            // Flag 12779520 and mask 88 are fixed call-site bits for the list page; the shifts
            // move state and callback bits into its slots.
            TeamChatHeroKt.TeamChatListPage(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_disguise_title, gapComposer), modifier, function0, null, null, _lambda$_1526279452, false, Expect_jvmKt.rememberComposableLambda(-1599864030, true, new LogoutViewKt$$ExternalSyntheticLambda2(25, teamChatDisguiseState), gapComposer), gapComposer, ((dirty >> 3) & 112) | 12779520 | ((dirty << 3) & 896), 88);
            TeamChatDisguise$Kind teamChatDisguise$Kind = teamChatDisguiseState.toConfirm;
            // Both branches open a replace group with distinct keys so the dialog's slots never
            // collide with the empty path.
            if (teamChatDisguise$Kind == null) {
                gapComposer.startReplaceGroup(-837125289);
                gapComposer.end(false);
            } else {
                gapComposer.startReplaceGroup(-837125288);
                String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_disguise_confirm_title, gapComposer);
                String howToOpen = howToOpen(teamChatDisguise$Kind, gapComposer);
                // A kind with no opening hint yields only the footer after a blank line rather
                // than the text "null".
                String message = ZoomValue$$ExternalSyntheticOutline0.m(howToOpen == null ? "" : howToOpen, "\n\n", SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_disguise_footer, gapComposer));
                String stringResource2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_disguise_confirm_action, gapComposer);
                // Both dialog callbacks are rebuilt only when the state argument changed, keeping
                // stable identities otherwise.
                int stateBits = dirty & 14;
                boolean stateChanged = stateBits == 4;
                Object confirmSlot = gapComposer.rememberedValue();
                NeverEqualPolicy policy = Composer$Companion.Empty;
                if (stateChanged || confirmSlot == policy) {
                    confirmSlot = new TeamChatDisguiseSettingsKt$$ExternalSyntheticLambda1(teamChatDisguiseState, 0);
                    gapComposer.updateRememberedValue(confirmSlot);
                }
                Function0 onConfirm = (Function0) confirmSlot;
                boolean stateChanged2 = stateBits == 4;
                Object cancelSlot = gapComposer.rememberedValue();
                if (stateChanged2 || cancelSlot == policy) {
                    cancelSlot = new TeamChatDisguiseSettingsKt$$ExternalSyntheticLambda1(teamChatDisguiseState, 1);
                    gapComposer.updateRememberedValue(cancelSlot);
                }
                zzna.ConfirmationDialog(message, onConfirm, (Function0) cancelSlot, null, stringResource, stringResource2, null, false, null, null, null, null, gapComposer, 0, 0, 4040);
                gapComposer.end(false);
            }
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // Captures the original changed and defaults values, not dirty, so a restart
            // recomputes them.
            endRestartGroup.block = new TimePickerKt$$ExternalSyntheticLambda2(teamChatDisguiseState, function0, modifier, changed, defaults, 13);
        }
    }

    /**
     * Returns null for the first kind, which needs no opening hint; it still opens an empty group
     * to keep composer groups balanced.
     */
    public static final String howToOpen(TeamChatDisguise$Kind teamChatDisguise$Kind, GapComposer gapComposer) {
        int ordinal = teamChatDisguise$Kind.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                // Every kind past the second shares one generic hint.
                return JsonReader$Token$EnumUnboxingLocalUtility.m(gapComposer, -634900753, R.string.teamchat_disguise_how_other, gapComposer, false);
            }
            return JsonReader$Token$EnumUnboxingLocalUtility.m(gapComposer, -634902988, R.string.teamchat_disguise_how_calculator, gapComposer, false);
        }
        gapComposer.startReplaceGroup(1792797570);
        gapComposer.end(false);
        return null;
    }

    /**
     * Resolves a display title by ordinal; an ordinal beyond 3 hits the fallback and 0 is returned
     * if it does not throw.
     */
    public static final int titleRes(TeamChatDisguise$Kind teamChatDisguise$Kind) {
        teamChatDisguise$Kind.getClass();
        int ordinal = teamChatDisguise$Kind.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal == 3) {
                        return R.string.teamchat_disguise_weather;
                    }
                    DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                    return 0;
                }
                return R.string.teamchat_disguise_notes;
            }
            return R.string.teamchat_disguise_calculator;
        }
        return R.string.teamchat_disguise_none;
    }
}
