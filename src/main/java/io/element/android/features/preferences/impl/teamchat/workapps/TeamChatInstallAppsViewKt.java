package io.element.android.features.preferences.impl.teamchat.workapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.camera.camera2.pipe.CameraId$$ExternalSyntheticOutline0;
import androidx.camera.view.PreviewView$$ExternalSyntheticLambda2;
import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement$SpacedAligned;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.GapComposer;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.Updater$$ExternalSyntheticLambda0;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.runtime.internal.Expect_jvmKt;
import androidx.compose.runtime.internal.PersistentCompositionLocalHashMap;
import androidx.compose.ui.Alignment$Companion;
import androidx.compose.ui.BiasAlignment$Horizontal;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.ZIndexModifierKt;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.AndroidImageBitmap;
import androidx.compose.ui.graphics.BrushKt;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.ScaleFactor$Companion;
import androidx.compose.ui.layout.SubcomposeLayoutKt$$ExternalSyntheticLambda0;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.node.ComposeUiNode$Companion;
import androidx.compose.ui.node.LayoutNode;
import androidx.compose.ui.node.LayoutNode$$ExternalSyntheticLambda0;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.text.TextStyle;

import app.teamchat.android.R;

import coil3.decode.DecodeUtils$$ExternalSyntheticBUOutline0;

import com.squareup.moshi.JsonReader$Token$EnumUnboxingLocalUtility;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.features.poll.impl.create.CreatePollViewKt$$ExternalSyntheticLambda11;
import io.element.android.features.preferences.impl.labs.LabsViewKt$$ExternalSyntheticLambda1;
import io.element.android.features.rageshake.api.logs.LogFilesRemover$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomNode$$ExternalSyntheticLambda0;
import io.element.android.features.reportroom.impl.ReportRoomViewKt$$ExternalSyntheticLambda2;
import io.element.android.features.space.impl.leave.LeaveSpaceNode$$ExternalSyntheticLambda0;
import io.element.android.features.space.impl.root.SpaceViewKt$$ExternalSyntheticLambda12;
import io.element.android.features.space.impl.root.SpaceViewKt$$ExternalSyntheticLambda20;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatShape;
import io.element.android.libraries.designsystem.teamchat.TeamChatTone;
import io.element.android.libraries.designsystem.theme.ColorAliasesKt;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp$Icon;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp$Icon$Inline;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp$Source$Play;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppAction;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress$Downloading;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress$Failed;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress$Installing;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress$NeedsPermission;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress$Verifying;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt__SequenceBuilderKt;
import kotlin.text.StringsKt;

import okio.ByteString;
import okio.ByteString$Companion;

/**
 * The Team Chat "Work Apps" catalog: a {@code TeamChatListPage} with one card per app showing an
 * icon tile, name and description, status pills (Required / Google Play), a progress line and an
 * install / update / open action.
 */
public abstract class TeamChatInstallAppsViewKt {
    public static final ComposableLambdaImpl _lambda$_486131049;

    static {
        _lambda$_486131049 = new ComposableLambdaImpl(-486131049, new ReportRoomViewKt$$ExternalSyntheticLambda2(16), false);
    }

    public static final void TeamChatInstallAppsView(TeamChatInstallAppsState state, Function1 onEvent, Function0 onBack, Modifier modifier, GapComposer composer, int $changed) {
        composer.startRestartGroup(-840850573);
        int i;
        if (($changed & 6) == 0) {
            // Each parameter owns three bits of $changed. 4 means changed, 2 means unchanged and 0
            // means unknown, so the composer is asked only when the caller left the slot at 0. Bit
            // 8 marks an unstable value, which is compared by instance instead of by equals.
            i = ((($changed & 8) == 0 ? composer.changed(state) : composer.changedInstance(state)) ? 4 : 2) | $changed;
        } else {
            i = $changed;
        }
        if (($changed & 48) == 0) {
            i |= composer.changedInstance(onEvent) ? 32 : 16;
        }
        if (($changed & 384) == 0) {
            i |= composer.changedInstance(onBack) ? 256 : 128;
        }
        if (($changed & 3072) == 0) {
            i |= composer.changed(modifier) ? 2048 : 1024;
        }
        // 1171 masks the force bit (1) plus the "unchanged" bit of all four slots (2, 16, 128,
        // 1024). The body is skipped only when the result is exactly 1170, meaning every argument
        // is known unchanged and no recomposition is forced.
        if (!composer.shouldExecute(i & 1, (i & 1171) != 1170)) {
            composer.skipToGroupEnd();
        } else {
            String stringResource = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_title, composer);
            // The list content is remembered under a fixed key, so state and onEvent are captured
            // by the lambda instead of re-creating the list page on each pass.
            ComposableLambdaImpl content = Expect_jvmKt.rememberComposableLambda(-1799960935, true, new CreatePollViewKt$$ExternalSyntheticLambda11(18, state, onEvent), composer);
            // (i >> 6) & 112 moves the modifier bits (1024/2048) into the second slot (16/32),
            // because modifier is the callee's second argument. i & 896 keeps onBack in the third
            // slot, which lines up with the callee's third argument unchanged.
            TeamChatHeroKt.TeamChatListPage(stringResource, modifier, onBack, null, null, _lambda$_486131049, false, content, composer, (i >> 6) & 112 | 12779520 | (i & 896), 88);
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // On a restart the whole call is replayed with the original $changed, not the widened
            // i, so the change bits are worked out again.
            endRestartGroup.block = new SpaceViewKt$$ExternalSyntheticLambda20($changed, 8, state, onEvent, onBack, modifier);
        }
    }

    public static final void TeamChatWorkAppCard(TeamChatWorkAppItem item, Function0 onAction, Function0 onRetry, GapComposer composer, int $changed) {
        composer.startRestartGroup(-1145186794);
        // Unlike TeamChatInstallAppsView, every parameter is compared unconditionally here,
        // because the incoming $changed bits are OR-ed in rather than checked first.
        int i = $changed | (composer.changedInstance(item) ? 4 : 2) | (composer.changedInstance(onAction) ? 32 : 16) | (composer.changedInstance(onRetry) ? 256 : 128);
        // 147 masks the force bit plus the "unchanged" bits of item, onAction and onRetry. The
        // card is skipped only when all three are known unchanged (146).
        if (!composer.shouldExecute(i & 1, (i & 147) != 146)) {
            composer.skipToGroupEnd();
        } else {
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            Modifier clip = ClipKt.clip(SizeKt.fillMaxWidth(companion, 1.0f), TeamChatShape.large);
            Modifier padding = OffsetKt.padding_3ABfNKs(ImageKt.background_bw27NRU(clip, ColorAliasesKt.getTeamChatCardBackground(ElementTheme.getColors(composer)), BrushKt.RectangleShape), 16.0f);
            Arrangement$SpacedAligned spacedAligned = new Arrangement$SpacedAligned(12.0f, true, new PreviewView$$ExternalSyntheticLambda2(4));
            BiasAlignment$Horizontal horizontal = Alignment$Companion.Start;
            ColumnMeasurePolicy columnMeasurePolicy = ColumnKt.columnMeasurePolicy(spacedAligned, horizontal, composer, 0);
            int cacheHash = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope = composer.currentCompositionLocalScope();
            Modifier materializeModifier = ZIndexModifierKt.materializeModifier(composer, padding);
            ComposeUiNode.Companion_2.getClass();
            LayoutNode$$ExternalSyntheticLambda0 constructor = LayoutNode.Constructor;
            // Emitting a layout node needs an applier, and invalidApplier throws. The throw null
            // only tells the compiler that this branch ends.
            if (composer.applier == null) {
                EffectsKt.invalidApplier();
                throw null;
            }
            // Each node follows the same order: create it or reuse it, set its measure policy,
            // composition locals and key hash, reconcile, and then set the modifier. Changing that
            // order breaks how nodes are reused.
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updater$$ExternalSyntheticLambda0 setMeasurePolicy = ComposeUiNode$Companion.SetMeasurePolicy;
            Updater.set_impl(composer, columnMeasurePolicy, setMeasurePolicy);
            Updater$$ExternalSyntheticLambda0 setResolvedCompositionLocals = ComposeUiNode$Companion.SetResolvedCompositionLocals;
            Updater.set_impl(composer, currentCompositionLocalScope, setResolvedCompositionLocals);
            Updater$$ExternalSyntheticLambda0 setCompositeKeyHash = ComposeUiNode$Companion.SetCompositeKeyHash;
            Updater.set_impl(composer, Integer.valueOf(cacheHash), setCompositeKeyHash);
            Updater.reconcile_impl(composer);
            Updater$$ExternalSyntheticLambda0 setModifier = ComposeUiNode$Companion.SetModifier;
            Updater.set_impl(composer, materializeModifier, setModifier);
            TeamChatWorkApp teamChatWorkApp = item.app;
            TeamChatWorkAppAction teamChatWorkAppAction = item.action;
            TeamChatWorkAppProgress teamChatWorkAppProgress = item.progress;
            // The flags are read once up front, and the same values drive both the pill row and
            // its inner branches.
            boolean required = teamChatWorkApp.required;
            Arrangement$SpacedAligned spacedAligned2 = new Arrangement$SpacedAligned(12.0f, true, new PreviewView$$ExternalSyntheticLambda2(4));
            RowMeasurePolicy rowMeasurePolicy = RowKt.rowMeasurePolicy(spacedAligned2, Alignment$Companion.CenterVertically, composer, 48);
            int cacheHash2 = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope2 = composer.currentCompositionLocalScope();
            Modifier materializeModifier2 = ZIndexModifierKt.materializeModifier(composer, companion);
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, rowMeasurePolicy, setMeasurePolicy);
            Updater.set_impl(composer, currentCompositionLocalScope2, setResolvedCompositionLocals);
            CameraId$$ExternalSyntheticOutline0.m(cacheHash2, composer, setCompositeKeyHash, composer);
            Updater.set_impl(composer, materializeModifier2, setModifier);
            TeamChatWorkAppIcon(teamChatWorkApp, null, composer, 0);
            Arrangement$SpacedAligned spacedAligned3 = new Arrangement$SpacedAligned(2.0f, true, new PreviewView$$ExternalSyntheticLambda2(4));
            ColumnMeasurePolicy columnMeasurePolicy2 = ColumnKt.columnMeasurePolicy(spacedAligned3, horizontal, composer, 6);
            int cacheHash3 = Long.hashCode(composer.compositeKeyHashCode);
            PersistentCompositionLocalHashMap currentCompositionLocalScope3 = composer.currentCompositionLocalScope();
            // A weight of 1 with fill=true lets the text column take all the width left after the
            // 44dp icon and the action button.
            Modifier materializeModifier3 = ZIndexModifierKt.materializeModifier(composer, new LayoutWeightElement(1.0f, true));
            composer.startReusableNode();
            if (composer.inserting) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Updater.set_impl(composer, columnMeasurePolicy2, setMeasurePolicy);
            Updater.set_impl(composer, currentCompositionLocalScope3, setResolvedCompositionLocals);
            CameraId$$ExternalSyntheticOutline0.m(cacheHash3, composer, setCompositeKeyHash, composer);
            Updater.set_impl(composer, materializeModifier3, setModifier);
            String str = teamChatWorkApp.name;
            ElementTheme.typography.getClass();
            TextStyle textStyle = TypographyTokens.fontBodyLgMedium;
            long textPrimary = ElementTheme.getColors(composer).textPrimary;
            Object rememberedValue = composer.rememberedValue();
            // The semantics lambda captures nothing, so it is created once and kept for the
            // lifetime of this card.
            if (rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new LogFilesRemover$$ExternalSyntheticLambda0(1);
                composer.updateRememberedValue(rememberedValue);
            }
            TextKt.Text_7emL0lc(str, SemanticsModifierKt.semantics(companion, false, (Function1) rememberedValue), textPrimary, null, null, 0, false, 0, 0, null, textStyle, composer, 0, 0, 2040);
            // An empty description emits no Text node at all, so no 2dp gap is left under the
            // name.
            if (teamChatWorkApp.description.length() > 0) {
                // Each branch opens its own replace group with a distinct key, including the empty
                // branch. This keeps slot positions stable when the description appears or
                // disappears.
                composer.startReplaceGroup(-876567906);
                String str2 = teamChatWorkApp.description;
                TextStyle textStyle2 = TypographyTokens.fontBodyMdRegular;
                TextKt.Text_7emL0lc(str2, null, ElementTheme.getColors(composer).textSecondary, null, null, 0, false, 0, 0, null, textStyle2, composer, 0, 0, 2042);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-876336708);
                composer.end(false);
            }
            composer.end(true);
            TeamChatTone accent = TeamChatTone.Accent;
            TeamChatTone neutral = TeamChatTone.Neutral;
            // The action button is hidden while a download/verify/install is running.
            if (teamChatWorkAppProgress == null || (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress$NeedsPermission) || (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress$Failed)) {
                composer.startReplaceGroup(345602779);
                // Only three action ordinals are mapped: 0 is install, 1 is open and 2 is update.
                // Any other ordinal goes to the helper and leaves the method without drawing the
                // button.
                int ordinal = teamChatWorkAppAction.ordinal();
                int actionLabelRes;
                if (ordinal == 0) {
                    actionLabelRes = R.string.teamchat_apps_action_install;
                } else if (ordinal == 1) {
                    actionLabelRes = R.string.teamchat_apps_action_open;
                } else {
                    if (ordinal != 2) {
                        DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                        return;
                    }
                    actionLabelRes = R.string.teamchat_apps_action_update;
                }
                // A Failed progress sends the tap to onRetry instead of onAction. OPEN uses the
                // neutral tone and passes false for the fifth argument. Install and update use the
                // accent tone and pass true.
                TeamChatHeroKt.TeamChatSmallButton(SequencesKt__SequenceBuilderKt.stringResource(actionLabelRes, composer), teamChatWorkAppProgress instanceof TeamChatWorkAppProgress$Failed ? onRetry : onAction, null, teamChatWorkAppAction == TeamChatWorkAppAction.OPEN ? neutral : accent, teamChatWorkAppAction != TeamChatWorkAppAction.OPEN, null, composer, 0, 36);
                composer.end(false);
            } else {
                composer.startReplaceGroup(346100050);
                composer.end(false);
            }
            composer.end(true);
            // The pill row is emitted only when at least one pill would show, so an app with
            // neither flag gets no empty row and no extra 12dp gap.
            if (required || (teamChatWorkApp.source instanceof TeamChatWorkApp$Source$Play)) {
                composer.startReplaceGroup(-523090410);
                Arrangement$SpacedAligned spacedAligned4 = new Arrangement$SpacedAligned(8.0f, true, new PreviewView$$ExternalSyntheticLambda2(4));
                RowMeasurePolicy rowMeasurePolicy2 = RowKt.rowMeasurePolicy(spacedAligned4, Alignment$Companion.Top, composer, 0);
                int cacheHash4 = Long.hashCode(composer.compositeKeyHashCode);
                PersistentCompositionLocalHashMap currentCompositionLocalScope4 = composer.currentCompositionLocalScope();
                Modifier materializeModifier4 = ZIndexModifierKt.materializeModifier(composer, companion);
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                Updater.set_impl(composer, rowMeasurePolicy2, setMeasurePolicy);
                Updater.set_impl(composer, currentCompositionLocalScope4, setResolvedCompositionLocals);
                CameraId$$ExternalSyntheticOutline0.m(cacheHash4, composer, setCompositeKeyHash, composer);
                Updater.set_impl(composer, materializeModifier4, setModifier);
                if (required) {
                    composer.startReplaceGroup(-914573749);
                    TeamChatHeroKt.TeamChatPill(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_required, composer), null, null, accent, composer, 3072, 6);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1713077111);
                    composer.end(false);
                }
                if (teamChatWorkApp.source instanceof TeamChatWorkApp$Source$Play) {
                    composer.startReplaceGroup(-914569425);
                    TeamChatHeroKt.TeamChatPill(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_google_play, composer), null, null, neutral, composer, 3072, 6);
                    composer.end(false);
                } else {
                    composer.startReplaceGroup(1713214999);
                    composer.end(false);
                }
                // The first end closes the pill row node and the second closes the replace group
                // opened above.
                composer.end(true);
                composer.end(false);
            } else {
                composer.startReplaceGroup(-522721386);
                composer.end(false);
            }
            // The progress line is always called. When progress is null it draws nothing.
            ProgressLine(teamChatWorkAppProgress, composer, 0);
            composer.end(true);
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart block replays the card with the original $changed and the same three
            // arguments.
            endRestartGroup.block = new SpaceViewKt$$ExternalSyntheticLambda12($changed, 18, (Object) item, (Object) onAction, (Object) onRetry);
        }
    }

    public static final void TeamChatWorkAppIcon(TeamChatWorkApp app, Modifier modifier, GapComposer composer, int $changed) {
        composer.startRestartGroup(-102042043);
        // The 48 marks modifier as default. Whenever the body runs, the modifier argument is
        // replaced with a bare Modifier, and that bare Modifier is what the restart block
        // receives.
        int i = $changed | (composer.changedInstance(app) ? 4 : 2) | 48;
        Modifier resolvedModifier;
        if (!composer.shouldExecute(i & 1, (i & 19) != 18)) {
            composer.skipToGroupEnd();
            resolvedModifier = modifier;
        } else {
            TeamChatWorkApp$Icon icon = app.icon;
            TeamChatWorkApp$Icon$Inline inline = icon instanceof TeamChatWorkApp$Icon$Inline ? (TeamChatWorkApp$Icon$Inline) icon : null;
            // The decode result is remembered with the inline base64 text as its key. Non-inline
            // icons use a null key, so for them the decode runs once and yields null.
            boolean changed = composer.changed(inline != null ? inline.data : null);
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer$Companion.Empty) {
                // Inline icons are base64-encoded images; anything undecodable yields no bitmap.
                ImageBitmap decoded = null;
                if (inline != null) {
                    // Okio's decodeBase64 returns null for input that is not valid base64.
                    ByteString decodedBytes = ByteString$Companion.decodeBase64(inline.data);
                    byte[] bytes = decodedBytes != null ? decodedBytes.toByteArray() : null;
                    if (bytes != null) {
                        try {
                            // decodeByteArray returns null for bytes that are not a supported
                            // image format. The catch also turns any throw, such as running out of
                            // memory on a huge image, into the placeholder.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            decoded = bitmap != null ? new AndroidImageBitmap(bitmap) : null;
                        } catch (Throwable e) {
                            decoded = null;
                        }
                    }
                }
                // A null is remembered too, so a bad icon is not decoded again on every
                // recomposition. It is retried only when the data changes.
                rememberedValue = decoded;
                composer.updateRememberedValue(rememberedValue);
            }
            ImageBitmap imageBitmap = (ImageBitmap) rememberedValue;
            Modifier$Companion companion = Modifier$Companion.$$INSTANCE;
            resolvedModifier = companion;
            // Both the image and the placeholder use the same 44dp clipped tile, so the rows line
            // up whichever is shown.
            Modifier clip = ClipKt.clip(SizeKt.size_3ABfNKs(companion, 44.0f), TeamChatShape.medium);
            if (imageBitmap != null) {
                composer.startReplaceGroup(902803217);
                // Crop fills the square tile, so images that are not square get trimmed instead of
                // letterboxed.
                ImageKt.Image_5h_nEew(imageBitmap, null, clip, ScaleFactor$Companion.Crop, composer, 24624, 232);
                composer.end(false);
            } else {
                composer.startReplaceGroup(902927310);
                Modifier background = ImageKt.background_bw27NRU(clip, TeamChatTone.Neutral.softColor_WaAFU9c(6, composer), BrushKt.RectangleShape);
                MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment$Companion.Center, false);
                int cacheHash = Long.hashCode(composer.compositeKeyHashCode);
                PersistentCompositionLocalHashMap currentCompositionLocalScope = composer.currentCompositionLocalScope();
                Modifier materializeModifier = ZIndexModifierKt.materializeModifier(composer, background);
                ComposeUiNode.Companion_2.getClass();
                if (composer.applier == null) {
                    EffectsKt.invalidApplier();
                    throw null;
                }
                composer.startReusableNode();
                if (composer.inserting) {
                    composer.createNode(LayoutNode.Constructor);
                } else {
                    composer.useNode();
                }
                Updater.set_impl(composer, boxMeasurePolicy, ComposeUiNode$Companion.SetMeasurePolicy);
                Updater.set_impl(composer, currentCompositionLocalScope, ComposeUiNode$Companion.SetResolvedCompositionLocals);
                Updater.set_impl(composer, Integer.valueOf(cacheHash), ComposeUiNode$Companion.SetCompositeKeyHash);
                Updater.reconcile_impl(composer);
                Updater.set_impl(composer, materializeModifier, ComposeUiNode$Companion.SetModifier);
                // Placeholder tile shows the upper-cased first letter of the app name, or "?" if blank.
                String trimmedName = StringsKt.trim(app.name).toString();
                // Trimming first means "  mail" shows "M" rather than a blank. A name that is
                // empty or only whitespace shows "?".
                Character firstChar = trimmedName.length() != 0 ? Character.valueOf(trimmedName.charAt(0)) : null;
                String initial = firstChar == null ? "?" : String.valueOf(Character.toUpperCase(firstChar.charValue()));
                ElementTheme.typography.getClass();
                TextStyle textStyle = TypographyTokens.fontHeadingSmMedium;
                TextKt.Text_7emL0lc(initial, null, ElementTheme.getColors(composer).textSecondary, null, null, 0, false, 0, 0, null, textStyle, composer, 0, 0, 2042);
                // The first end closes the box node and the second closes the placeholder replace
                // group.
                composer.end(true);
                composer.end(false);
            }
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new ReportRoomNode$$ExternalSyntheticLambda0(app, resolvedModifier, $changed, 3);
        }
    }

    public static final void ProgressLine(TeamChatWorkAppProgress teamChatWorkAppProgress, GapComposer composer, int $changed) {
        composer.startRestartGroup(-1987524214);
        // This method has only one parameter slot. 3 masks the force bit and its "unchanged" bit.
        int i = $changed | (composer.changed(teamChatWorkAppProgress) ? 4 : 2);
        if (!composer.shouldExecute(i & 1, (i & 3) != 2)) {
            composer.skipToGroupEnd();
        } else if (teamChatWorkAppProgress == null) {
            composer.startReplaceGroup(1249680046);
            composer.end(false);
        } else if (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress$Downloading) {
            composer.startReplaceGroup(85448986);
            TeamChatWorkAppProgress$Downloading downloading = (TeamChatWorkAppProgress$Downloading) teamChatWorkAppProgress;
            Float fraction = downloading.fraction;
            // With a known fraction the bar is determinate. Without one, an indeterminate bar is
            // used.
            if (fraction != null) {
                composer.startReplaceGroup(85514148);
                boolean changed = composer.changed(fraction);
                Object rememberedValue = composer.rememberedValue();
                // The progress provider is rebuilt only when the fraction changes.
                if (changed || rememberedValue == Composer$Companion.Empty) {
                    rememberedValue = new LeaveSpaceNode$$ExternalSyntheticLambda0(10, fraction);
                    composer.updateRememberedValue(rememberedValue);
                }
                IconKt.LinearProgressIndicator_lZ9N0xM((Function0) rememberedValue, SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), 0L, 0L, 0, composer, 48, 60);
                composer.end(false);
            } else {
                composer.startReplaceGroup(85634397);
                IconKt.LinearProgressIndicator_LxG7B9w(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), 0L, 0L, 0, composer, 6, 30);
                composer.end(false);
            }
            String caption;
            if (fraction != null) {
                composer.startReplaceGroup(85791908);
                // The percent is truncated, not rounded, and is not clamped. For example, 0.427
                // shows 42 and 0.999 shows 99.
                caption = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_downloading, new Object[]{Integer.valueOf((int) (fraction.floatValue() * 100.0f))}, composer);
                composer.end(false);
            } else {
                caption = JsonReader$Token$EnumUnboxingLocalUtility.m(composer, 85912374, R.string.teamchat_apps_downloading_unknown, composer, false);
            }
            Caption(caption, null, composer, 0, 2);
            composer.end(false);
        } else if (teamChatWorkAppProgress.equals(TeamChatWorkAppProgress$Verifying.INSTANCE)) {
            composer.startReplaceGroup(86081727);
            IconKt.LinearProgressIndicator_LxG7B9w(SizeKt.fillMaxWidth(Modifier$Companion.$$INSTANCE, 1.0f), 0L, 0L, 0, composer, 6, 30);
            Caption(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_verifying, composer), null, composer, 0, 2);
            composer.end(false);
        } else if (teamChatWorkAppProgress.equals(TeamChatWorkAppProgress$Installing.INSTANCE)) {
            composer.startReplaceGroup(1249709124);
            Caption(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_installing, composer), null, composer, 0, 2);
            composer.end(false);
        } else if (teamChatWorkAppProgress.equals(TeamChatWorkAppProgress$NeedsPermission.INSTANCE)) {
            composer.startReplaceGroup(1249712679);
            Caption(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_apps_needs_permission, composer), TeamChatTone.Warning, composer, 48, 0);
            composer.end(false);
        } else if (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress$Failed) {
            composer.startReplaceGroup(1249717117);
            int errorRes;
            // The failure reason's ordinals 0 to 5 map in order to these messages: network, not
            // found, hash, not genuine, too large and install. Any other ordinal leaves through
            // the helper.
            switch (((TeamChatWorkAppProgress$Failed) teamChatWorkAppProgress).reason.ordinal()) {
                case 0:
                    errorRes = R.string.teamchat_apps_error_network;
                    break;
                case 1:
                    errorRes = R.string.teamchat_apps_error_not_found;
                    break;
                case 2:
                    errorRes = R.string.teamchat_apps_error_hash;
                    break;
                case 3:
                    errorRes = R.string.teamchat_apps_error_not_genuine;
                    break;
                case 4:
                    errorRes = R.string.teamchat_apps_error_too_large;
                    break;
                case 5:
                    errorRes = R.string.teamchat_apps_error_install;
                    break;
                default:
                    DecodeUtils$$ExternalSyntheticBUOutline0.m$1();
                    return;
            }
            Caption(SequencesKt__SequenceBuilderKt.stringResource(errorRes, composer), TeamChatTone.Critical, composer, 48, 0);
            composer.end(false);
        } else {
            // Any progress subtype not handled above throws here instead of drawing nothing.
            throw JsonReader$Token$EnumUnboxingLocalUtility.m(1249680233, composer, false);
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new LabsViewKt$$ExternalSyntheticLambda1($changed, 27, teamChatWorkAppProgress);
        }
    }

    public static final void Caption(String text, TeamChatTone tone, GapComposer composer, int $changed, int $default) {
        composer.startRestartGroup(-705514931);
        int $dirty = $changed | (composer.changed(text) ? 4 : 2);
        // Bit 2 of $default marks tone as omitted. The omitted tone is treated as unchanged and
        // resolves to Neutral.
        int toneDefaulted = $default & 2;
        if (toneDefaulted != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            // Tone is compared by ordinal, with -1 standing for null, so that identical enum
            // values count as unchanged.
            $dirty |= composer.changed(tone == null ? -1 : tone.ordinal()) ? 32 : 16;
        }
        TeamChatTone resolvedTone;
        if (!composer.shouldExecute($dirty & 1, ($dirty & 19) != 18)) {
            composer.skipToGroupEnd();
            // When skipped, the raw tone is kept, even if it is a null that was defaulted, and the
            // restart block re-applies the default through $default.
            resolvedTone = tone;
        } else {
            resolvedTone = toneDefaulted != 0 ? TeamChatTone.Neutral : tone;
            ElementTheme.typography.getClass();
            TextStyle textStyle = TypographyTokens.fontBodySmRegular;
            // Only the text bits of $dirty (mask 14) are forwarded, since text is the callee's
            // first argument.
            TextKt.Text_7emL0lc(text, null, resolvedTone.contentColor_WaAFU9c(composer), null, null, 0, false, 0, 0, null, textStyle, composer, $dirty & 14, 0, 2042);
        }
        RecomposeScopeImpl endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.block = new SubcomposeLayoutKt$$ExternalSyntheticLambda0(text, resolvedTone, $changed, $default, 4);
        }
    }
}
