/*
 * Compose UI for the signed-out screen. SignedOutView draws a flow page whose title and subtitle
 * come from string resources, with the shared footer and a body built from
 * signedOutPageContent(state). It also remembers a lambda that sends SignInAgain and passes it to
 * BackHandler. SignedOutContent wraps the shared card content in a TeamChatCard. Both functions
 * open a restart group and, when Compose returns a scope, register a lambda that calls the same
 * function again.
 */
package io.element.android.features.signedout.impl;

import androidx.activity.compose.BackHandlerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class SignedOutViewKt {
    public static final Function3 contentLambda;
    public static final Function2 footerLambda;
    public static final Function2 headerLambda;

    static {
        // Built once when the class loads and shared by every call: these lambdas capture no
        // per-call state.
        headerLambda = SignedOutViewPartsKt.getSignedOutHeader();
        footerLambda = SignedOutViewPartsKt.getSignedOutFooter();
        contentLambda = SignedOutViewPartsKt.getSignedOutCardContent();
    }

    /**
     * Takes no inputs besides its flags. The body runs through shouldExecute with a first argument
     * that is false only when changed is 0.
     */
    public static final void SignedOutContent(Composer gapComposer, int changed) {
        gapComposer = gapComposer.startRestartGroup(860886156);
        if (gapComposer.shouldExecute(changed != 0, changed & 1)) {
            TeamChatHeroKt.TeamChatCard(null, false, contentLambda, gapComposer, 384, 3);
        } else {
            gapComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> {
                SignedOutContent(c, RecomposeScopeImplKt.updateChangedFlags(changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    public static final void SignedOutView(SignedOutState signedOutState, Modifier modifier, Composer gapComposer, int changed) {
        int dirty;
        gapComposer = gapComposer.startRestartGroup(1383207038);
        // The state's flag slot is empty, so the state is compared here: 4 means different and 2
        // means same. Bit 8 selects an identity comparison over an equals comparison.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? gapComposer.changed(signedOutState) : gapComposer.changedInstance(signedOutState)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        // The modifier's slot is filled the same way: 32 if it changed, 16 if not.
        if ((changed & 48) == 0) {
            dirty |= gapComposer.changed(modifier) ? 32 : 16;
        }
        // 19 covers the force bit plus both "same" bits. dirty equals 18 only when both inputs are
        // unchanged and nothing forces a run; for example 18 gives false, while 19 or 20 gives
        // true.
        if (gapComposer.shouldExecute((dirty & 19) != 18, dirty & 1)) {
            boolean stateChanged = (dirty & 14) == 4 || ((dirty & 8) != 0 && gapComposer.changedInstance(signedOutState));
            Object rememberedValue = gapComposer.rememberedValue();
            if (stateChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new SignedOutViewKt$$ExternalSyntheticLambda0(signedOutState, 0);
                gapComposer.updateRememberedValue(rememberedValue);
            }
            BackHandlerKt.BackHandler(false, (Function0) rememberedValue, gapComposer, 0, 1);
            String stringResource = StringResources_androidKt.stringResource(R.string.screen_signed_out_title, gapComposer, 0);
            String stringResource2 = StringResources_androidKt.stringResource(R.string.teamchat_signed_out_subtitle, gapComposer, 0);
            Function2 content = (Function2) ComposableLambdaKt.rememberComposableLambda(1607949878, true, SignedOutViewPartsKt.signedOutPageContent(signedOutState), gapComposer, 54);
            // The header shows at the top of the page content; the footer goes under the page's buttons.
            TeamChatHeroKt.TeamChatFlowPage(stringResource, modifier, stringResource2, null, null, null, null, footerLambda, content, gapComposer, dirty & 112, 0);
        } else {
            gapComposer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = gapComposer.endRestartGroup();
        if (endRestartGroup != null) {
            // The captured changed is the caller's original value, not dirty; the force bit is
            // added here.
            endRestartGroup.updateScope(new SignedOutViewKt$$ExternalSyntheticLambda2(signedOutState, modifier, changed, 0));
        }
    }
}
