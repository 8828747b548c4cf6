package io.element.android.features.signedout.impl;

import androidx.camera.core.AspectRatio;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;

import app.teamchat.android.R;

import io.element.android.features.securebackup.impl.root.SecureBackupRootViewKt$$ExternalSyntheticLambda10;
import io.element.android.features.share.impl.ShareViewKt$$ExternalSyntheticLambda4;
import io.element.android.features.space.impl.root.SpaceViewKt$$ExternalSyntheticLambda11;
import io.element.android.features.space.impl.root.SpaceViewKt$$ExternalSyntheticLambda30;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

public abstract class SignedOutViewKt {
    public static final ComposableLambdaImpl contentLambda;
    public static final ComposableLambdaImpl footerLambda;
    public static final ComposableLambdaImpl headerLambda;

    static {
        // Built once when the class loads from constant arguments and shared by every call. The
        // ints are fixed group keys, and false leaves these lambdas untracked because they capture
        // no per-call state.
        SecureBackupRootViewKt$$ExternalSyntheticLambda10 headerBody = new SecureBackupRootViewKt$$ExternalSyntheticLambda10(29);
        headerLambda = new ComposableLambdaImpl(-1884551967, headerBody, false);
        ShareViewKt$$ExternalSyntheticLambda4 footerBody = new ShareViewKt$$ExternalSyntheticLambda4(17);
        footerLambda = new ComposableLambdaImpl(-869330972, footerBody, false);
        SpaceViewKt$$ExternalSyntheticLambda30 contentBody = new SpaceViewKt$$ExternalSyntheticLambda30(1, (byte) 0);
        contentLambda = new ComposableLambdaImpl(-1958034016, contentBody, false);
    }

    public static final void SignedOutContent(int changed, GapComposer gapComposer) {
        gapComposer.startRestartGroup(860886156);
        // The only argument is the composer, so any nonzero changed runs the body. A zero value
        // allows the whole card to be skipped.
        if (gapComposer.shouldExecute(changed & 1, changed != 0)) {
            TeamChatHeroKt.TeamChatCard(null, false, contentLambda, gapComposer, 384, 3);
        } else {
            gapComposer.skipToGroupEnd();
        }
        // The scope is null when nothing read in this group can trigger recomposition, and then no
        // restart block is stored.
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SpaceViewKt$$ExternalSyntheticLambda30(changed);
        }
    }

    public static final void SignedOutView(SignedOutState signedOutState, Modifier modifier, GapComposer gapComposer, int changed) {
        int dirty;
        gapComposer.startRestartGroup(1383207038);
        // The caller gave no flags for the state. Bit 8 picks identity comparison
        // (changedInstance) over equality. The result is 4 when the state changed and 2 when it is
        // the same.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? gapComposer.changed(signedOutState) : gapComposer.changedInstance(signedOutState)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            // For the modifier, 32 means changed and 16 means same, in the second three-bit slot.
            dirty |= gapComposer.changed(modifier) ? 32 : 16;
        }
        // 18 is 2 + 16, meaning both arguments are the same with the force bit clear. Only that
        // combination lets the page skip.
        if (gapComposer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            // The back callback must capture the current state. Reusing a stale one would send its
            // event to an old eventSink.
            boolean stateChanged = (dirty & 14) == 4 || ((dirty & 8) != 0 && gapComposer.changedInstance(signedOutState));
            Object rememberedValue = gapComposer.rememberedValue();
            if (stateChanged || rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new SignedOutViewKt$$ExternalSyntheticLambda0(signedOutState, 0);
                gapComposer.updateRememberedValue(rememberedValue);
            }
            // A back press sends SignInAgain instead of leaving the screen.
            AspectRatio.BackHandler(0, 1, gapComposer, (Function0) rememberedValue, false);
            String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_signed_out_title, gapComposer);
            String stringResource2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_signed_out_subtitle, gapComposer);
            ComposableLambdaImpl content = Expect_jvmKt.rememberComposableLambda(1607949878, true, new SpaceViewKt$$ExternalSyntheticLambda11(19, signedOutState), gapComposer);
            // The modifier is in the second slot here as it is in SignedOutView, so its bits (mask
            // 112) pass through unshifted.
            TeamChatHeroKt.TeamChatFlowPage(stringResource, modifier, stringResource2, null, headerLambda, null, false, null, content, footerLambda, gapComposer, dirty & 112 | 805330944, 488);
        } else {
            gapComposer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // The captured changed is the caller's original value, not dirty. The restart path
            // adds the force bit itself.
            endRestartGroup.block = new SignedOutViewKt$$ExternalSyntheticLambda2(signedOutState, modifier, changed, 0);
        }
    }
}
