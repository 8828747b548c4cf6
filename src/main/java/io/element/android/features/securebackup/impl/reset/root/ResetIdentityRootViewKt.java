/*
 * Draws the root of the identity reset flow in one of two steps. ResetIdentityRootView reads the
 * state's step and shows IntroPage or WarningPage, passing each only the actions it uses. The
 * intro gets the recovery key and up actions, and the warning gets continue. Both pages fill the
 * same flow page layout with a hero icon, a button slot and a content slot. On the warning page,
 * the up slot sends CancelWarning instead. The static block builds the hero styles and the intro's
 * fixed lambdas once, for all compositions.
 */
package io.element.android.features.securebackup.impl.reset.root;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.res.StringResources_androidKt;

import app.teamchat.android.R;

import io.element.android.libraries.designsystem.components.BigIcon;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class ResetIdentityRootViewKt {
    public static final ComposableLambdaImpl introCardLambda;
    public static final ComposableLambdaImpl introFooterLambda;
    /**
     * An icon style from resetIdentityIcon(false); warningHeroLambda holds the variant built with
     * true.
     */
    public static final BigIcon.Style introHeroLambda;
    public static final BigIcon.Style warningHeroLambda;

    static {
        introHeroLambda = ResetIdentityRootContentKt.resetIdentityIcon(false);
        // These bodies capture nothing that changes, so one shared instance under a fixed key
        // serves every composition. introFooterLambda reads introCardLambda only when it runs, so
        // the order of assignment here does not matter.
        Function2 introFooterContent = (c, ch) -> { IntroContent(0, (Composer) c); return Unit.INSTANCE; };
        introFooterLambda = new ComposableLambdaImpl(1677365390, false, introFooterContent);
        Function3 introCardContent = (scope, c, ch) -> { ResetIdentityRootContentKt.ResetIdentityIntroCard((ColumnScope) scope, (Composer) c, 0); return Unit.INSTANCE; };
        introCardLambda = new ComposableLambdaImpl(-422190181, false, introCardContent);
        warningHeroLambda = ResetIdentityRootContentKt.resetIdentityIcon(true);
    }

    /**
     * Footer content of the intro page: a card holding the intro card content, a 20-unit spacer,
     * then the intro footer. It has no parameters, so it runs when any flag is passed and can
     * otherwise be skipped.
     */
    public static final void IntroContent(int changed, Composer composer) {
        composer = composer.startRestartGroup(-92942457);
        if (composer.shouldExecute(changed != 0, changed & 1)) {
            // 384 puts the value 3 in the third argument's slot (bits 7 to 9), which marks the
            // card content as static. The final 3 marks the first two arguments as defaulted, so
            // the null and false given here are not used.
            TeamChatHeroKt.TeamChatCard(null, false, (Function3) introCardLambda, composer, 384, 3);
            SpacerKt.Spacer(LoweredForwards.height(Modifier.Companion, 20.0f), composer, 0);
            ResetIdentityRootContentKt.ResetIdentityIntroFooter(composer, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> { IntroContent(RecomposeScopeImplKt.updateChangedFlags(changed | 1), c); return Unit.INSTANCE; });
        }
    }

    public static final void IntroPage(ResetIdentityRootState resetIdentityRootState, Function0 onEnterRecoveryKey, Function0 onNavigateUp, Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(410555304);
        // Compose change flags, computed only for parameters the caller has not marked as known
        int dirty;
        // Each slot is computed only when the caller left it at 0. Bit 3 of the state's slot picks
        // an identity check with changedInstance over an equality check with changed.
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(resetIdentityRootState) : composer.changedInstance(resetIdentityRootState)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.changedInstance(onEnterRecoveryKey) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composer.changedInstance(onNavigateUp) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composer.changed(modifier) ? 2048 : 1024;
        }
        // 1171 picks bit 0 and the low bit of each of the four slots. 1170 means all four read
        // unchanged with nothing forced, for example 2 + 16 + 128 + 1024, and only that case
        // skips.
        if (composer.shouldExecute((dirty & 1171) != 1170, dirty & 1)) {
            // The modifier's flags move from bits 10 to 12 down to the callee's slot at bits 4 to
            // 6, and onNavigateUp's move from bits 7 to 9 up to bits 16 to 18. The constant marks
            // the fixed hero and footer lambdas as static.
            // The current page takes the hero as its icon, the buttons as its primary action and the intro as content.
            TeamChatHeroKt.TeamChatFlowPage(StringResources_androidKt.stringResource(R.string.teamchat_reset_title, composer, 0), modifier, StringResources_androidKt.stringResource(R.string.teamchat_reset_subtitle, composer, 0), introHeroLambda, onNavigateUp, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-1435852960, true, (Function2<Composer, Integer, Unit>) (c, ch) -> { ResetIdentityRootContentKt.ResetIdentityIntroButtons(resetIdentityRootState, onEnterRecoveryKey, (Composer) c, 0); return Unit.INSTANCE; }, composer, 54), null, (Function2) introFooterLambda, composer, (dirty >> 6) & 112, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> { IntroPage(resetIdentityRootState, onEnterRecoveryKey, onNavigateUp, modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }

    public static final void ResetIdentityRootView(ResetIdentityRootState resetIdentityRootState, Function0 onContinue, Function0 onEnterRecoveryKey, Function0 onNavigateUp, Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(388441077);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(resetIdentityRootState) : composer.changedInstance(resetIdentityRootState)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.changedInstance(onContinue) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composer.changedInstance(onEnterRecoveryKey) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= composer.changedInstance(onNavigateUp) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= composer.changed(modifier) ? 16384 : 8192;
        }
        // 9363 adds the fifth slot's low bit (8192) to the same pattern. All five unchanged with
        // no forced run gives 9362, which skips.
        if (composer.shouldExecute((dirty & 9363) != 9362, dirty & 1)) {
            // Only two steps exist, so ordinal is 0 or 1 and the throwing branch cannot be
            // reached. Each branch sits in its own replace group with a distinct key, so switching
            // steps discards the other page's slots instead of reusing them.
            int ordinal = resetIdentityRootState.step.ordinal();
            if (ordinal == 0) {
                composer.startReplaceGroup(-370271588);
                // The state keeps bits 1 to 3. Shifting right by 3 moves onEnterRecoveryKey to
                // bits 4 to 6, onNavigateUp to 7 to 9 and the modifier to 10 to 12. onContinue's
                // bits are dropped because IntroPage does not take it.
                IntroPage(resetIdentityRootState, onEnterRecoveryKey, onNavigateUp, modifier, composer, (dirty & 14) | ((dirty >> 3) & 112) | ((dirty >> 3) & 896) | ((dirty >> 3) & 7168));
                composer.endReplaceGroup();
            } else if (ordinal != 1) {
                composer.startReplaceGroup(-370273297);
                composer.endReplaceGroup();
                throw new NoWhenBranchMatchedException();
            } else {
                composer.startReplaceGroup(-370266979);
                // 126 keeps the state and onContinue slots in place at bits 1 to 6. Shifting right
                // by 6 moves the modifier from bits 13 to 15 into WarningPage's third slot at bits
                // 7 to 9.
                WarningPage(resetIdentityRootState, onContinue, modifier, composer, (dirty & 126) | ((dirty >> 6) & 896));
                composer.endReplaceGroup();
            }
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> { ResetIdentityRootView(resetIdentityRootState, onContinue, onEnterRecoveryKey, onNavigateUp, modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }

    public static final void WarningPage(ResetIdentityRootState resetIdentityRootState, Function0 onContinue, Modifier modifier, Composer composer, int changed) {
        composer = composer.startRestartGroup(186708004);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (((changed & 8) == 0 ? composer.changed(resetIdentityRootState) : composer.changedInstance(resetIdentityRootState)) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 48) == 0) {
            dirty |= composer.changedInstance(onContinue) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= composer.changed(modifier) ? 256 : 128;
        }
        // This is the same skip test over three parameters: all unchanged gives 2 + 16 + 128 =
        // 146.
        if (composer.shouldExecute((dirty & 147) != 146, dirty & 1)) {
            // The action is rebuilt when the state's slot reads changed (4), or when bit 3 is set
            // and changedInstance sees a new instance. Either way it targets the sink of the state
            // most recently passed in.
            boolean stateChanged = (dirty & 14) == 4 || ((dirty & 8) != 0 && composer.changedInstance(resetIdentityRootState));
            Object rememberedValue = composer.rememberedValue();
            if (stateChanged || rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = new ResetIdentityRootEventAction(resetIdentityRootState, 0);
                composer.updateRememberedValue(rememberedValue);
            }
            // It fills the slot that IntroPage fills with onNavigateUp, so on this step that slot
            // sends CancelWarning instead of navigating away. It also goes to the warning buttons.
            Function0 onCancelWarning = (Function0) rememberedValue;
            // This is the same confirm word resource the node passes to its presenter, and it is
            // handed to the content's field.
            String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_reset_confirm_word, composer, 0);
            String stringResource2 = StringResources_androidKt.stringResource(R.string.teamchat_reset_warning_title, composer, 0);
            String stringResource3 = StringResources_androidKt.stringResource(R.string.teamchat_reset_warning_text, composer, 0);
            // The modifier's flags move from bits 7 to 9 to the callee's slot at bits 4 to 6. The
            // footer receives the localized confirm word, and the content receives onContinue and
            // the cancel action.
            // The current page takes the hero as its icon, the buttons as its primary action and the confirm word's field as content.
            TeamChatHeroKt.TeamChatFlowPage(stringResource2, modifier, stringResource3, warningHeroLambda, onCancelWarning, null, (Function2) ComposableLambdaKt.rememberComposableLambda(-1479134244, true, (Function2<Composer, Integer, Unit>) (c, ch) -> { ResetIdentityRootContentKt.ResetIdentityWarningButtons(resetIdentityRootState, onContinue, onCancelWarning, (Composer) c, 0); return Unit.INSTANCE; }, composer, 54), null, (Function2) ComposableLambdaKt.rememberComposableLambda(1686713098, true, (Function2<Composer, Integer, Unit>) (c, ch) -> { ResetIdentityRootContentKt.ResetIdentityConfirmWordField(resetIdentityRootState, stringResource, (Composer) c, 0); return Unit.INSTANCE; }, composer, 54), composer, (dirty >> 3) & 112, 0);
        } else {
            composer.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // As in the other functions, recomposition re-enters with bit 0 set to force a run.
            endRestartGroup.updateScope((c, f) -> { WarningPage(resetIdentityRootState, onContinue, modifier, c, RecomposeScopeImplKt.updateChangedFlags(changed | 1)); return Unit.INSTANCE; });
        }
    }
}
