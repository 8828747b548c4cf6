package io.element.android.features.userprofile.shared;

import android.content.Context;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.material3.DateInputKt$$ExternalSyntheticLambda0;
import androidx.compose.material3.DateInputKt$$ExternalSyntheticLambda1;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.input.key.Key$$ExternalSyntheticOutline0;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.ScaleFactor$Companion;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextStyle;

import app.teamchat.android.R;

import com.google.android.gms.internal.mlkit_vision_document_scanner.zzms;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.features.preferences.impl.developer.appsettings.AppDeveloperSettingsPageKt;
import io.element.android.features.viewfolder.impl.file.FileContentLambda2;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.designsystem.utils.AnnotatedStringKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;

/**
 * One Function3 backs five composable bodies; classId picks which. 0 is the nickname grouped
 * section with its footer. 1 is bold annotated text. 2 is two list items that copy a string. 3 is
 * a top-start box with a placeholder. Any other value is a blur-hash image. Every body uses the
 * two strings captured at construction.
 */
public final class TeamChatNicknameSectionLambda implements Function3 {
    public final /* synthetic */ int $r8$classId;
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
                // The body runs unless the change flags show nothing changed and skipping is
                // allowed. Then skipToGroupEnd keeps the previous output in the slot table.
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    TeamChatHeroKt.TeamChatGroupedSection(null, null, SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_nickname_footer, composer), Expect_jvmKt.rememberComposableLambda(-1272491800, true, new DateInputKt$$ExternalSyntheticLambda0(first, second, 3), composer), composer, 3072, 3);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 1: {
                AnimatedVisibilityScope scope = (AnimatedVisibilityScope) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    AnnotatedString annotatedTextWithBold = AnnotatedStringKt.annotatedTextWithBold(first, second);
                    TextStyle fontBodySmMedium = TypographyTokens.fontBodySmMedium;
                    long textActionAccent = ElementTheme.getColors(composer).textActionAccent;
                    TextKt.Text_1r8A2zw(annotatedTextWithBold, null, textActionAccent, null, 2, false, 0, 1, null, null, fontBodySmMedium, composer, 806879232, 0, 3514);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                ColumnScopeInstance scope = (ColumnScopeInstance) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    String copiedText = SequencesKt__SequenceBuilderKt.stringResource(R.string.common_copied_to_clipboard, composer);
                    Context context = (Context) composer.consume(AndroidCompositionLocals_androidKt.LocalContext);
                    ComposableLambdaImpl firstHeadline = Expect_jvmKt.rememberComposableLambda(-1068039741, true, new DateInputKt$$ExternalSyntheticLambda1(first, 19), composer);
                    // The click handler is rebuilt only when the context, the string or the copied
                    // message changes, or when the slot still holds Empty on first composition.
                    // Otherwise the remembered instance is reused.
                    boolean firstChanged = composer.changedInstance(context) | composer.changed(first) | composer.changed(copiedText);
                    Object onFirstClick = composer.rememberedValue();
                    NeverEqualPolicy empty = Composer$Companion.Empty;
                    if (firstChanged || onFirstClick == empty) {
                        onFirstClick = new FileContentLambda2(context, first, 2, copiedText);
                        composer.updateRememberedValue(onFirstClick);
                    }
                    IconKt.ListItem(null, firstHeadline, null, null, null, false, (Function0) onFirstClick, AppDeveloperSettingsPageKt._lambda$_1208586340, composer, 100663344, 125);
                    ComposableLambdaImpl secondHeadline = Expect_jvmKt.rememberComposableLambda(2086563244, true, new DateInputKt$$ExternalSyntheticLambda1(second, 20), composer);
                    boolean secondChanged = composer.changedInstance(context) | composer.changed(second) | composer.changed(copiedText);
                    Object onSecondClick = composer.rememberedValue();
                    if (secondChanged || onSecondClick == empty) {
                        onSecondClick = new FileContentLambda2(context, second, 3, copiedText);
                        composer.updateRememberedValue(onSecondClick);
                    }
                    IconKt.ListItem(null, secondHeadline, null, null, null, false, (Function0) onSecondClick, AppDeveloperSettingsPageKt.lambda$165267781, composer, 100663344, 125);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 3: {
                Function2 content = (Function2) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                // If the caller left the content's change bits unset, they are derived here: 4
                // when the instance differs from the last composition, 2 when it is the same.
                if ((changed & 6) == 0) {
                    changed |= composer.changedInstance(content) ? 4 : 2;
                }
                // Here the mask also covers the content bits, so skipping is allowed only when the
                // content is known unchanged.
                if (composer.shouldExecute(changed & 1, (changed & 19) != 18)) {
                    MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.TopStart, false);
                    int compositeKeyHash = Long.hashCode(composer.compositeKeyHashCode);
                    PersistentCompositionLocalHashMap localScope = composer.currentCompositionLocalScope();
                    Modifier materializeModifier = ZIndexModifierKt.materializeModifier(composer, Modifier$Companion.$$INSTANCE);
                    // A layout node can only be emitted when an applier is present. invalidApplier
                    // throws, so the throw after it is never reached.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier();
                        throw null;
                    }
                    composer.startReusableNode();
                    // On first composition the node is created; on later passes the existing node
                    // is reused and only updated.
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor);
                    } else {
                        composer.useNode();
                    }
                    // The measure policy, composition locals and key hash are set before
                    // reconcile_impl, and the modifier after it. Keep this order when editing.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                    Updater.set_impl(composer, localScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode$Companion.SetCompositeKeyHash);
                    Updater.reconcile_impl(composer);
                    Updater.set_impl(composer, materializeModifier, ComposeUiNode$Companion.SetModifier);
                    // Placeholder text while the field is empty.
                    if (first.length() == 0) {
                        // Both branches open and close a replace group with different keys. This
                        // keeps the slot table consistent when the first string switches between
                        // empty and non-empty. For example, with first "" the second string is
                        // shown in textSecondary.
                        composer.startReplaceGroup(1487401362);
                        TextStyle fontBodyLgRegular = TypographyTokens.fontBodyLgRegular;
                        long textSecondary = ElementTheme.getColors(composer).textSecondary;
                        TextKt.Text_7emL0lc(second, null, textSecondary, null, null, 0, false, 0, 1, null, fontBodyLgRegular, composer, 805306368, 0, 1530);
                        composer.end(false);
                    } else {
                        composer.startReplaceGroup(1487526974);
                        composer.end(false);
                    }
                    // The content is emitted after the placeholder, so in the box it is placed
                    // above it.
                    Key$$ExternalSyntheticOutline0.m(changed & 14, composer, content, true);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                AnimatedVisibilityScope scope = (AnimatedVisibilityScope) p1;
                GapComposer composer = (GapComposer) p2;
                int changed = (Integer) p3;
                if (composer.shouldExecute(changed & 1, (changed & 17) != 16)) {
                    // Every classId other than 0 to 3 ends up here.
                    zzms.BlurHashImage(first, second, ScaleFactor$Companion.FillBounds, composer, 384);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
        }
    }
}
