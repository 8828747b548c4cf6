package io.element.android.features.securebackup.impl.reset.root;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.MaterialThemeKt$$ExternalSyntheticLambda4;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.style.TextAlign;

import app.teamchat.android.R;

import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.features.poll.impl.create.CreatePollViewKt$$ExternalSyntheticLambda11;
import io.element.android.features.reportroom.impl.ReportRoomViewKt$$ExternalSyntheticLambda7;
import io.element.android.features.securebackup.impl.root.SecureBackupRootViewKt$$ExternalSyntheticLambda10;
import io.element.android.features.share.impl.ShareViewKt$$ExternalSyntheticLambda4;
import io.element.android.features.space.impl.root.SpaceViewKt$$ExternalSyntheticLambda20;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;

import kotlin.jvm.functions.Function0;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

import kotlinx.coroutines.channels.BufferedChannel$$ExternalSyntheticLambda2;

/**
 * Pages of the reset root step. The four shared lambdas are created once, at class load, so every
 * composition reuses the same composable instances.
 */
public abstract class ResetIdentityRootViewKt {
    public static final ComposableLambdaImpl introCardLambda;
    public static final ComposableLambdaImpl introFooterLambda;
    public static final ComposableLambdaImpl introHeroLambda;
    public static final ComposableLambdaImpl warningHeroLambda;

    static {
        SecureBackupRootViewKt$$ExternalSyntheticLambda10 introHeroContent = new SecureBackupRootViewKt$$ExternalSyntheticLambda10(13);
        introHeroLambda = new ComposableLambdaImpl(-190557493, introHeroContent, false);
        ShareViewKt$$ExternalSyntheticLambda4 introFooterContent = new ShareViewKt$$ExternalSyntheticLambda4(10);
        introFooterLambda = new ComposableLambdaImpl(1677365390, introFooterContent, false);
        SecureBackupRootViewKt$$ExternalSyntheticLambda10 introCardContent = new SecureBackupRootViewKt$$ExternalSyntheticLambda10(14);
        introCardLambda = new ComposableLambdaImpl(-422190181, introCardContent, false);
        SecureBackupRootViewKt$$ExternalSyntheticLambda10 warningHeroContent = new SecureBackupRootViewKt$$ExternalSyntheticLambda10(15);
        warningHeroLambda = new ComposableLambdaImpl(1017348679, warningHeroContent, false);
    }

    public static final void IntroContent(int changed, GapComposer composer) {
        composer.startRestartGroup(-92942457);
        if (composer.shouldExecute(changed & 1, changed != 0)) {
            // 384 marks the card lambda (third argument) as static, and 3 tells the callee to use
            // defaults for the first two arguments.
            TeamChatHeroKt.TeamChatCard(null, false, introCardLambda, composer, 384, 3);
            OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(Modifier$Companion.$$INSTANCE, 20.0f));
            Modifier fillMaxWidth = SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f);
            String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_footer, composer);
            TypographyTokens typographyTokens = ElementTheme.typography;
            ElementTheme.typography.getClass();
            TextStyle fontBodyMdRegular = TypographyTokens.fontBodyMdRegular;
            TextKt.Text_7emL0lc(stringResource, fillMaxWidth, ElementTheme.getColors(composer).textSecondary, null, new TextAlign(3), 0, false, 0, 0, null, fontBodyMdRegular, composer, 48, 0, 2008);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SecureBackupRootViewKt$$ExternalSyntheticLambda10(changed, 16);
        }
    }

    public static final void IntroPage(ResetIdentityRootState resetIdentityRootState, Function0 onEnterRecoveryKey, Function0 onNavigateUp, Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(410555304);
        // Compose change flags, computed only for parameters the caller has not marked as known
        int dirty;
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
        // 1171 covers bit 0 plus the four parameter slots. The body is skipped only when all four
        // report unchanged and bit 0 is clear.
        if (composer.shouldExecute(dirty & 1, (dirty & 1171) != 1170)) {
            // The modifier's flags move from bits 10 to 12 down to the callee's slot at bits 4 to
            // 6, and onNavigateUp's move from bits 7 to 9 up to bits 16 to 18. The constant marks
            // the fixed hero and footer lambdas as static.
            TeamChatHeroKt.TeamChatFlowPage(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_title, composer), modifier, SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_subtitle, composer), null, introHeroLambda, onNavigateUp, false, null, Expect_jvmKt.rememberComposableLambda(-1435852960, true, new CreatePollViewKt$$ExternalSyntheticLambda11(29, resetIdentityRootState, onEnterRecoveryKey), composer), introFooterLambda, composer, ((dirty >> 6) & 112) | 805330944 | ((dirty << 9) & 458752), 456);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SpaceViewKt$$ExternalSyntheticLambda20(changed, 17, modifier, resetIdentityRootState, onEnterRecoveryKey, onNavigateUp);
        }
    }

    /**
     * Shows one page per step: IntroPage for Intro, WarningPage for Warning. Only IntroPage gets
     * onEnterRecoveryKey and onNavigateUp, and only WarningPage gets onContinue.
     */
    public static final void ResetIdentityRootView(ResetIdentityRootState resetIdentityRootState, Function0 onContinue, Function0 onEnterRecoveryKey, Function0 onNavigateUp, Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(388441077);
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
        // 9363 covers bit 0 plus all five parameter slots. The body is skipped only when every one
        // reports unchanged.
        if (composer.shouldExecute(dirty & 1, (dirty & 9363) != 9362)) {
            int ordinal = resetIdentityRootState.step.ordinal();
            if (ordinal == 0) {
                // Each page has its own replace group, so switching steps discards the previous
                // page's slots instead of reusing them.
                composer.startReplaceGroup(-370271588);
                // The state keeps bits 1 to 3. onContinue is not passed, so onEnterRecoveryKey,
                // onNavigateUp and modifier each shift down one three-bit slot, for example the
                // modifier from bits 13 to 15 to bits 10 to 12.
                IntroPage(resetIdentityRootState, onEnterRecoveryKey, onNavigateUp, modifier, composer, (dirty & 14) | ((dirty >> 3) & 112) | ((dirty >> 3) & 896) | ((dirty >> 3) & 7168));
                composer.end(false);
            } else if (ordinal != 1) {
                // Reached only by an ordinal outside 0 and 1.
                throw JsonReader$Token$EnumUnboxingLocalUtility.m(-370273297, composer, false);
            } else {
                composer.startReplaceGroup(-370266979);
                // 126 keeps the flags of the state and onContinue unchanged. The modifier's flags
                // move from bits 13 to 15 to bits 7 to 9, its slot in WarningPage.
                WarningPage(resetIdentityRootState, onContinue, modifier, composer, (dirty & 126) | ((dirty >> 6) & 896));
                composer.end(false);
            }
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new MaterialThemeKt$$ExternalSyntheticLambda4(resetIdentityRootState, onContinue, onEnterRecoveryKey, onNavigateUp, modifier, changed, 18);
        }
    }

    public static final void WarningPage(ResetIdentityRootState resetIdentityRootState, Function0 onContinue, Modifier modifier, GapComposer composer, int changed) {
        composer.startRestartGroup(186708004);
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
        if (composer.shouldExecute(dirty & 1, (dirty & 147) != 146)) {
            // Flag 4 means the caller already knows the state changed. Bit 3 means the state must
            // be compared by instance, so the composer is asked. Otherwise the remembered action
            // is reused.
            boolean stateChanged = (dirty & 14) == 4 || ((dirty & 8) != 0 && composer.changedInstance(resetIdentityRootState));
            Object rememberedValue = composer.rememberedValue();
            if (stateChanged || rememberedValue == Composer$Companion.Empty) {
                // Action id 0 sends CancelWarning. It serves as the page's back action and is also
                // handed to the page content.
                rememberedValue = new ResetIdentityRootEventAction(resetIdentityRootState, 0);
                composer.updateRememberedValue(rememberedValue);
            }
            Function0 onCancelWarning = (Function0) rememberedValue;
            String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_confirm_word, composer);
            String stringResource2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_warning_title, composer);
            String stringResource3 = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_reset_warning_text, composer);
            // The modifier's flags move from bits 7 to 9 to the callee's slot at bits 4 to 6. The
            // footer receives the localized confirm word, and the content receives onContinue and
            // the cancel action.
            TeamChatHeroKt.TeamChatFlowPage(stringResource2, modifier, stringResource3, null, warningHeroLambda, onCancelWarning, false, null, Expect_jvmKt.rememberComposableLambda(-1479134244, true, new BufferedChannel$$ExternalSyntheticLambda2(resetIdentityRootState, onContinue, onCancelWarning, 1), composer), Expect_jvmKt.rememberComposableLambda(1686713098, true, new CreatePollViewKt$$ExternalSyntheticLambda11(28, resetIdentityRootState, stringResource), composer), composer, ((dirty >> 3) & 112) | 805330944, 456);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new ReportRoomViewKt$$ExternalSyntheticLambda7(changed, 26, resetIdentityRootState, onContinue, modifier);
        }
    }
}
