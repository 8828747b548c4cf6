/*
 * One Function3 class serves five composable bodies, picked by $r8$classId at construction. Each
 * body reads the two captured strings, first and second, for a different purpose. Every body takes
 * a composer and changed flags, and calls skipToGroupEnd when shouldExecute declines. Id 0 wraps
 * nickname rows in a grouped section, and 1 draws a bold-annotated line. Id 2 draws two rows that
 * copy first or second via copyWithToast. Id 3 lays out a top-start box holding placeholder text
 * and caller content. Any other id draws a blur-hash image.
 */
package io.element.android.features.userprofile.shared;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;

import app.teamchat.android.R;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.libraries.designsystem.components.blurhash.BlurHashImageKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.designsystem.utils.AnnotatedStringKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class TeamChatNicknameSectionLambda implements Function3 {
    /**
     * Selects the body invoke runs. Values 0 to 3 have their own cases, and every other value
     * falls to the blur-hash default.
     */
    public final /* synthetic */ int $r8$classId;
    /**
     * The role of this field and f$1 depends on the case: nickname pair, bold-text parts, the two
     * copyable values, field text and placeholder, or blur-hash image inputs.
     */
    public final /* synthetic */ String f$0;
    public final /* synthetic */ String f$1;

    public /* synthetic */ TeamChatNicknameSectionLambda(String first, String second, int classId) {
        this.$r8$classId = classId;
        this.f$0 = first;
        this.f$1 = second;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        String second = this.f$1;
        Unit unit = Unit.INSTANCE;
        String first = this.f$0;
        switch (this.$r8$classId) {
            case 0: {
                ColumnScopeInstance scope = (ColumnScopeInstance) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                // shouldExecute gets whether changed masked with 17 differs from 16, plus the low
                // bit. For changed = 16, the first argument is false and the low bit is 0, so the
                // composer may skip the body.
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    // The rows lambda is remembered under a fixed key, so first and second reach
                    // the rows through LoweredForwards.nicknameRows. The footer text comes from
                    // the teamchat_nickname_footer resource.
                    TeamChatHeroKt.TeamChatGroupedSection(null, null, StringResources_androidKt.stringResource(R.string.teamchat_nickname_footer, composer, 0), (Function3) ComposableLambdaKt.rememberComposableLambda(-1272491800, true, LoweredForwards.nicknameRows(first, second), composer, 54), composer, 3072, 3);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                AnimatedVisibilityScope scope = (AnimatedVisibilityScope) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    // first and second become one AnnotatedString with bold applied by
                    // annotatedTextWithBold. It is drawn in the accent colour with the small body
                    // font.
                    AnnotatedString annotatedTextWithBold = AnnotatedStringKt.annotatedTextWithBold(first, second);
                    TextStyle fontBodySmMedium = TypographyTokens.fontBodySmMedium;
                    long textActionAccent = ElementTheme.getColors(composer).textActionAccent;
                    LoweredForwards.boldLine(annotatedTextWithBold, textActionAccent, fontBodySmMedium, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                ColumnScopeInstance scope = (ColumnScopeInstance) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    String copiedText = StringResources_androidKt.stringResource(R.string.common_copied_to_clipboard, composer, 0);
                    Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
                    // Each row's headline lambda is remembered under its own fixed key, so the two
                    // rows keep separate slots.
                    ComposableLambda firstHeadline = ComposableLambdaKt.rememberComposableLambda(-1068039741, true, LoweredForwards.titleText(first), composer, 54);
                    boolean firstChanged = composer.changedInstance(context) | composer.changed(first) | composer.changed(copiedText);
                    Object onFirstClick = composer.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // The click lambda is rebuilt only when the context, the text or the copied
                    // message changed, or when nothing is remembered yet (the empty sentinel).
                    // Otherwise the remembered instance is reused across recompositions.
                    if (firstChanged || onFirstClick == empty) {
                        onFirstClick = (Function0) () -> copyWithToast(context, first, copiedText);
                        composer.updateRememberedValue(onFirstClick);
                    }
                    LoweredForwards.listItem((Function2) firstHeadline, (Function0) onFirstClick, LoweredForwards.copyIcon(), composer, 0);
                    ComposableLambda secondHeadline = ComposableLambdaKt.rememberComposableLambda(2086563244, true, LoweredForwards.titleText(second), composer, 54);
                    boolean secondChanged = composer.changedInstance(context) | composer.changed(second) | composer.changed(copiedText);
                    // rememberedValue reads slots in call order, so this second read must stay
                    // after the first row's update for each row to get its own lambda.
                    Object onSecondClick = composer.rememberedValue();
                    if (secondChanged || onSecondClick == empty) {
                        onSecondClick = (Function0) () -> copyWithToast(context, second, copiedText);
                        composer.updateRememberedValue(onSecondClick);
                    }
                    LoweredForwards.listItem((Function2) secondHeadline, (Function0) onSecondClick, LoweredForwards.copyIcon(), composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3: {
                Function2 content = (Function2) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                // When the caller left the content bits unset, they are filled in: 4 if the
                // content instance changed, 2 if not. For example, changed = 16 with unchanged
                // content gives 18, and 18 & 19 equals 18, so shouldExecute gets false as its
                // first argument.
                if ((changed & 6) == 0) {
                    changed |= composer.changedInstance(content) ? 4 : 2;
                }
                if (composer.shouldExecute((changed & 19) != 18, changed & 1)) {
                    MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getTopStart(), false);
                    int compositeKeyHash = Long.hashCode(composer.getCompositeKeyHashCode());
                    CompositionLocalMap localScope = composer.getCurrentCompositionLocalMap();
                    Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, Modifier.Companion);
                    // A missing applier is reported by invalidApplier; the throw null that follows
                    // ends the method if that call returns.
                    if (composer.getApplier() == null) {
                        ComposablesKt.invalidApplier();
                        throw null;
                    }
                    composer.startReusableNode();
                    // A new layout node is created while inserting; otherwise the existing node is
                    // reused.
                    if (composer.getInserting()) {
                        composer.createNode(ComposeUiNode.Companion.getConstructor());
                    } else {
                        composer.useNode();
                    }
                    // Measure policy, composition locals, key hash and modifier are written to the
                    // node in this order, with a reconcile step before the modifier.
                    LoweredForwards.updaterSet(composer, measurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                    LoweredForwards.updaterSet(composer, localScope, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                    LoweredForwards.updaterSet(composer, compositeKeyHash, ComposeUiNode.Companion.getSetCompositeKeyHash());
                    LoweredForwards.updaterReconcile(composer);
                    LoweredForwards.updaterSet(composer, materializeModifier, ComposeUiNode.Companion.getSetModifier());
                    // Placeholder text while the field is empty.
                    if (first.length() == 0) {
                        // The two branches use different replace-group keys, so switching between
                        // empty and non-empty text swaps the group instead of reusing the
                        // placeholder's slots.
                        composer.startReplaceGroup(1487401362);
                        TextStyle fontBodyLgRegular = TypographyTokens.fontBodyLgRegular;
                        long textSecondary = ElementTheme.getColors(composer).textSecondary;
                        // When first is empty, second is shown in the secondary text colour with
                        // the large regular body font.
                        TextKt.Text_7emL0lc(second, null, textSecondary, null, null, 0, false, 0, 1, null, fontBodyLgRegular, composer, 805306368, 0, 1530);
                        composer.endReplaceGroup();
                    } else {
                        composer.startReplaceGroup(1487526974);
                        composer.endReplaceGroup();
                    }
                    // Only bits 1 to 3 of changed, the content's own change state, are passed on
                    // to the content.
                    content.invoke(composer, Integer.valueOf(changed & 14));
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                AnimatedVisibilityScope scope = (AnimatedVisibilityScope) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                if (composer.shouldExecute((changed & 17) != 16, changed & 1)) {
                    // first and second go straight to BlurHashImage, with the fill-bounds content
                    // scale.
                    BlurHashImageKt.BlurHashImage(first, second, ContentScale.Companion.getFillBounds(), composer, 384);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }

    /** Puts {@code text} on the clipboard and tells {@code copiedText} (the copy rows' clicks). */
    private static Unit copyWithToast(Context context, String text, String copiedText) {
        context.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("", text));
        // Returns Unit so the call can be the body of the Function0 click lambdas above.
        Toast.makeText(context, copiedText, Toast.LENGTH_SHORT).show();
        return Unit.INSTANCE;
    }
}
