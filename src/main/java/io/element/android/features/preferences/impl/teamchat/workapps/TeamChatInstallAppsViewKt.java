/*
 * Renders a settings screen that lists work apps as cards and lets the user install, update, open
 * or retry each one. TeamChatInstallAppsView wraps the page chrome around a list composable that
 * receives the same state and event callback. TeamChatWorkAppCard lays out one item: an icon tile
 * (TeamChatWorkAppIcon), the name and description, an action button, optional pills and a status
 * line (ProgressLine, which uses Caption). Every composable follows the same pattern: open a
 * restart group, compute change flags, skip when nothing changed, and register an updateScope
 * lambda so the runtime can re-run it with the same arguments.
 */
package io.element.android.features.preferences.impl.teamchat.workapps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.ColumnMeasurePolicy;
import androidx.compose.foundation.layout.LayoutWeightElement;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowMeasurePolicy;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.draw.ClipKt;
import androidx.compose.ui.graphics.AndroidImageBitmap_androidKt;
import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.semantics.SemanticsModifierKt;
import androidx.compose.ui.semantics.SemanticsPropertiesKt;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;
import androidx.compose.ui.text.TextStyle;

import app.teamchat.android.R;

import io.element.android.compound.theme.ElementTheme;
import io.element.android.compound.tokens.generated.TypographyTokens;
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt;
import io.element.android.libraries.designsystem.teamchat.TeamChatShape;
import io.element.android.libraries.designsystem.teamchat.TeamChatTone;
import io.element.android.libraries.designsystem.theme.ColorAliasesKt;
import io.element.android.libraries.designsystem.theme.components.IconKt;
import io.element.android.libraries.designsystem.theme.components.TextKt;
import io.element.android.libraries.designsystem.utils.LoweredForwards;
import io.element.android.libraries.teamchat.apps.TeamChatWorkApp;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppAction;
import io.element.android.libraries.teamchat.apps.TeamChatWorkAppProgress;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.text.StringsKt;

import okio.ByteString;

/**
 * The Team Chat "Work Apps" catalog: a {@code TeamChatListPage} with one card per app showing an
 * icon tile, name and description, status pills (Required / Google Play), a progress line and an
 * install / update / open action.
 */
public abstract class TeamChatInstallAppsViewKt {
    /**
     * Built once in the static initializer and passed to TeamChatListPage as its sixth argument,
     * so each recomposition hands over the same instance.
     */
    public static final Function2 _lambda$_486131049;

    static {
        // The page's snackbar host: this screen shows no snackbar.
        _lambda$_486131049 = (c, changed) -> Unit.INSTANCE;
    }

    /**
     * Entry composable for the screen; state and onEvent go only into the content lambda, and
     * onBack and modifier go straight to the page.
     */
    public static final void TeamChatInstallAppsView(TeamChatInstallAppsState state, Function1 onEvent, Function0 onBack, Modifier modifier, Composer composer, int $changed) {
        composer = composer.startRestartGroup(-840850573);
        int i;
        // Each parameter owns a group of bits in the change mask. When the caller leaves a group
        // at zero, the parameter is compared here: 4 means changed and 2 means same. The 8 bit
        // chooses an identity check instead of equals for state.
        if (($changed & 6) == 0) {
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
        // 1171 is 1024+128+16+2+1. The body is skipped only when all four parameters report "same"
        // (2, 16, 128, 1024 sum to 1170) and bit 0 is clear. If any one parameter is marked
        // changed, the page is rebuilt.
        if (!composer.shouldExecute((i & 1171) != 1170, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            String stringResource = StringResources_androidKt.stringResource(R.string.teamchat_apps_title, composer, 0);
            // The content slot is a remembered composable lambda, so the list is recomposed
            // through this lambda rather than by rebuilding the whole page.
            Function3 content = (Function3) ComposableLambdaKt.rememberComposableLambda(-1799960935, true, (Function3) (scope, c, changed) -> {
                TeamChatInstallAppsContentKt.TeamChatInstallAppsList(state, onEvent, (Composer) c, 0);
                return Unit.INSTANCE;
            }, composer, 54);
            // (i >> 6) & 112 moves modifier's flag bits (1024/2048) down to 16/32, the slot of
            // TeamChatListPage's second parameter. i & 896 keeps onBack's bits at 128/256, which
            // match its third position.
            TeamChatHeroKt.TeamChatListPage(stringResource, modifier, onBack, null, null, _lambda$_486131049, false, content, composer, (i >> 6) & 112 | 12779520 | (i & 896), 88);
        }
        // A null scope means nothing in this body was read in a way that needs recomposing.
        // Otherwise the lambda re-enters with bit 0 set, which feeds shouldExecute's second
        // argument.
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> {
                TeamChatInstallAppsView(state, onEvent, onBack, modifier, c, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * One card is a vertical stack of three parts: a header row, an optional pill row and a
     * progress line. The action and retry callbacks are wired to the single header button.
     */
    public static final void TeamChatWorkAppCard(TeamChatWorkAppItem item, Function0 onAction, Function0 onRetry, Composer composer, int $changed) {
        composer = composer.startRestartGroup(-1145186794);
        // All three parameters are compared on every call and ORed with the caller's mask. The
        // body is skipped only when the result's 147 bits equal 146, meaning every parameter is
        // unchanged and bit 0 is clear.
        int i = $changed | (composer.changedInstance(item) ? 4 : 2) | (composer.changedInstance(onAction) ? 32 : 16) | (composer.changedInstance(onRetry) ? 256 : 128);
        if (!composer.shouldExecute((i & 147) != 146, i & 1)) {
            composer.skipToGroupEnd();
        } else {
            Modifier companion = Modifier.Companion;
            // Clipping comes before background so the card fill follows the large rounded shape.
            // Padding comes last, so the 16dp inset lies inside the coloured area.
            Modifier clip = ClipKt.clip(SizeKt.fillMaxWidth(companion, 1.0f), TeamChatShape.INSTANCE.getLarge());
            Modifier padding = LoweredForwards.padding(LoweredForwards.background(clip, ColorAliasesKt.getTeamChatCardBackground(ElementTheme.getColors(composer)), RectangleShapeKt.getRectangleShape()), 16.0f);
            Arrangement.HorizontalOrVertical spacedAligned = LoweredForwards.spacedBy(12.0f);
            Alignment.Horizontal horizontal = Alignment.Companion.getStart();
            ColumnMeasurePolicy columnMeasurePolicy = (ColumnMeasurePolicy) ColumnKt.columnMeasurePolicy(spacedAligned, horizontal, composer, 0);
            // The layout node is emitted by hand: start a reusable node, create it on first
            // composition or reuse it afterwards, then push the measure policy, locals, key hash
            // and modifier. The same sequence repeats below for each nested row and column.
            int cacheHash = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap currentCompositionLocalScope = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, padding);
            Function0 constructor = ComposeUiNode.Companion.getConstructor();
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
                throw null;
            }
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            Function2 setMeasurePolicy = ComposeUiNode.Companion.getSetMeasurePolicy();
            LoweredForwards.updaterSet(composer, columnMeasurePolicy, setMeasurePolicy);
            Function2 setResolvedCompositionLocals = ComposeUiNode.Companion.getSetResolvedCompositionLocals();
            LoweredForwards.updaterSet(composer, currentCompositionLocalScope, setResolvedCompositionLocals);
            Function2 setCompositeKeyHash = ComposeUiNode.Companion.getSetCompositeKeyHash();
            LoweredForwards.updaterSet(composer, Integer.valueOf(cacheHash), setCompositeKeyHash);
            LoweredForwards.updaterReconcile(composer);
            Function2 setModifier = ComposeUiNode.Companion.getSetModifier();
            LoweredForwards.updaterSet(composer, materializeModifier, setModifier);
            // app, action and progress are read once here and shared by the header row, pill row
            // and progress line below.
            TeamChatWorkApp teamChatWorkApp = item.app;
            TeamChatWorkAppAction teamChatWorkAppAction = item.action;
            TeamChatWorkAppProgress teamChatWorkAppProgress = item.progress;
            boolean required = teamChatWorkApp.getRequired();
            Arrangement.HorizontalOrVertical spacedAligned2 = LoweredForwards.spacedBy(12.0f);
            // Header row: icon, weighted text column and action button, vertically centred with
            // 12dp gaps.
            RowMeasurePolicy rowMeasurePolicy = (RowMeasurePolicy) RowKt.rowMeasurePolicy(spacedAligned2, Alignment.Companion.getCenterVertically(), composer, 48);
            int cacheHash2 = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap currentCompositionLocalScope2 = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier2 = ComposedModifierKt.materializeModifier(composer, companion);
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LoweredForwards.updaterSet(composer, rowMeasurePolicy, setMeasurePolicy);
            LoweredForwards.updaterSet(composer, currentCompositionLocalScope2, setResolvedCompositionLocals);
            LoweredForwards.updaterSet(composer, Integer.valueOf(cacheHash2), setCompositeKeyHash);
            LoweredForwards.updaterReconcile(composer);
            LoweredForwards.updaterSet(composer, materializeModifier2, setModifier);
            // The icon is passed a null modifier, so it uses its own fixed 44dp sizing.
            TeamChatWorkAppIcon(teamChatWorkApp, null, composer, 0);
            Arrangement.HorizontalOrVertical spacedAligned3 = LoweredForwards.spacedBy(2.0f);
            ColumnMeasurePolicy columnMeasurePolicy2 = (ColumnMeasurePolicy) ColumnKt.columnMeasurePolicy(spacedAligned3, horizontal, composer, 6);
            int cacheHash3 = Long.hashCode(composer.getCompositeKeyHashCode());
            CompositionLocalMap currentCompositionLocalScope3 = composer.getCurrentCompositionLocalMap();
            // Weight 1 with fill set makes the name/description column take all the width the icon
            // and button leave over. Long names wrap here instead of pushing the button off the
            // card.
            Modifier materializeModifier3 = ComposedModifierKt.materializeModifier(composer, new LayoutWeightElement(1.0f, true));
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            LoweredForwards.updaterSet(composer, columnMeasurePolicy2, setMeasurePolicy);
            LoweredForwards.updaterSet(composer, currentCompositionLocalScope3, setResolvedCompositionLocals);
            LoweredForwards.updaterSet(composer, Integer.valueOf(cacheHash3), setCompositeKeyHash);
            LoweredForwards.updaterReconcile(composer);
            LoweredForwards.updaterSet(composer, materializeModifier3, setModifier);
            String str = teamChatWorkApp.getName();
            TextStyle textStyle = TypographyTokens.fontBodyLgMedium;
            long textPrimary = ElementTheme.getColors(composer).textPrimary;
            // The semantics lambda is stored in the slot table the first time only, so the
            // semantics modifier gets the same lambda instance on every recomposition. It marks
            // the app name as a heading for accessibility services.
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer.Companion.getEmpty()) {
                rememberedValue = (Function1<SemanticsPropertyReceiver, Unit>) receiver -> {
                    SemanticsPropertiesKt.heading(receiver);
                    return Unit.INSTANCE;
                };
                composer.updateRememberedValue(rememberedValue);
            }
            TextKt.Text_7emL0lc(str, SemanticsModifierKt.semantics(companion, false, (Function1) rememberedValue), textPrimary, null, null, 0, false, 0, 0, null, textStyle, composer, 0, 0, 2040);
            // The description line is emitted only for a non-empty string. The two replace groups
            // with distinct keys keep the slot table aligned when an app gains or loses a
            // description.
            if (teamChatWorkApp.getDescription().length() > 0) {
                composer.startReplaceGroup(-876567906);
                String str2 = teamChatWorkApp.getDescription();
            TextStyle textStyle2 = TypographyTokens.fontBodyMdRegular;
                TextKt.Text_7emL0lc(str2, null, ElementTheme.getColors(composer).textSecondary, null, null, 0, false, 0, 0, null, textStyle2, composer, 0, 0, 2042);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-876336708);
                composer.endReplaceGroup();
            }
            // Closes the text column; the next endNode after the button closes the header row.
            composer.endNode();
            TeamChatTone accent = TeamChatTone.Accent;
            TeamChatTone neutral = TeamChatTone.Neutral;
            // The action button is hidden while a download/verify/install is running.
            if (teamChatWorkAppProgress == null || (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress.NeedsPermission) || (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress.Failed)) {
                composer.startReplaceGroup(345602779);
                // Maps the action's ordinal to a label: 0 is install, 1 is open, 2 is update. Any
                // other ordinal throws.
                int ordinal = teamChatWorkAppAction.ordinal();
                int actionLabelRes;
                if (ordinal == 0) {
                    actionLabelRes = R.string.teamchat_apps_action_install;
                } else if (ordinal == 1) {
                    actionLabelRes = R.string.teamchat_apps_action_open;
                } else {
                    if (ordinal != 2) {
                        throw new NoWhenBranchMatchedException();
                    }
                    actionLabelRes = R.string.teamchat_apps_action_update;
                }
                // On a Failed progress the button keeps its action label but calls onRetry instead
                // of onAction. For example, Failed with INSTALL shows "install" in the accent tone
                // and retries. OPEN gets the neutral tone and false in the fifth argument; the
                // other actions get accent and true.
                TeamChatHeroKt.TeamChatSmallButton(StringResources_androidKt.stringResource(actionLabelRes, composer, 0), teamChatWorkAppProgress instanceof TeamChatWorkAppProgress.Failed ? onRetry : onAction, null, teamChatWorkAppAction == TeamChatWorkAppAction.OPEN ? neutral : accent, teamChatWorkAppAction != TeamChatWorkAppAction.OPEN, null, composer, 0, 36);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(346100050);
                composer.endReplaceGroup();
            }
            // Closes the header row before the optional pill row is added to the outer column.
            composer.endNode();
            // The pill row is built only when there is at least one pill to show. A required Play
            // app shows both pills, a required non-Play app only "Required", and an optional
            // non-Play app no row at all.
            if (required || (teamChatWorkApp.getSource() instanceof TeamChatWorkApp.Source.Play)) {
                composer.startReplaceGroup(-523090410);
                Arrangement.HorizontalOrVertical spacedAligned4 = LoweredForwards.spacedBy(8.0f);
                RowMeasurePolicy rowMeasurePolicy2 = (RowMeasurePolicy) RowKt.rowMeasurePolicy(spacedAligned4, Alignment.Companion.getTop(), composer, 0);
                int cacheHash4 = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap currentCompositionLocalScope4 = composer.getCurrentCompositionLocalMap();
                Modifier materializeModifier4 = ComposedModifierKt.materializeModifier(composer, companion);
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(constructor);
                } else {
                    composer.useNode();
                }
                LoweredForwards.updaterSet(composer, rowMeasurePolicy2, setMeasurePolicy);
                LoweredForwards.updaterSet(composer, currentCompositionLocalScope4, setResolvedCompositionLocals);
                LoweredForwards.updaterSet(composer, Integer.valueOf(cacheHash4), setCompositeKeyHash);
            LoweredForwards.updaterReconcile(composer);
                LoweredForwards.updaterSet(composer, materializeModifier4, setModifier);
                // Each pill sits in its own replace group, so toggling one does not shift the
                // slots of the other.
                if (required) {
                    composer.startReplaceGroup(-914573749);
                    TeamChatHeroKt.TeamChatPill(StringResources_androidKt.stringResource(R.string.teamchat_apps_required, composer, 0), null, null, accent, composer, 3072, 6);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1713077111);
                    composer.endReplaceGroup();
                }
                if (teamChatWorkApp.getSource() instanceof TeamChatWorkApp.Source.Play) {
                    composer.startReplaceGroup(-914569425);
                    TeamChatHeroKt.TeamChatPill(StringResources_androidKt.stringResource(R.string.teamchat_apps_google_play, composer, 0), null, null, neutral, composer, 3072, 6);
                    composer.endReplaceGroup();
                } else {
                    composer.startReplaceGroup(1713214999);
                    composer.endReplaceGroup();
                }
                // The first endNode closes the pill row; the replace group is then closed, so the
                // node and group nest in opposite order to how they were opened.
                composer.endNode();
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(-522721386);
                composer.endReplaceGroup();
            }
            // Always called, so the card's last slot is stable. ProgressLine draws nothing when
            // progress is null.
            ProgressLine(teamChatWorkAppProgress, composer, 0);
            composer.endNode();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> {
                TeamChatWorkAppCard(item, onAction, onRetry, c, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws a 44dp tile: the app's inline image if it decodes, otherwise a neutral tile with the
     * app's initial.
     */
    public static final void TeamChatWorkAppIcon(TeamChatWorkApp app, Modifier modifier, Composer composer, int $changed) {
        composer = composer.startRestartGroup(-102042043);
        // ORing in 48 marks the modifier slot as known-unchanged, so only app can trigger a
        // redraw. The body skips when (i & 19) is 18.
        int i = $changed | (composer.changedInstance(app) ? 4 : 2) | 48;
        Modifier resolvedModifier;
        if (!composer.shouldExecute((i & 19) != 18, i & 1)) {
            composer.skipToGroupEnd();
            resolvedModifier = modifier;
        } else {
            TeamChatWorkApp.Icon icon = app.getIcon();
            TeamChatWorkApp.Icon.Inline inline = icon instanceof TeamChatWorkApp.Icon.Inline ? (TeamChatWorkApp.Icon.Inline) icon : null;
            // The decoded bitmap is remembered and keyed on the inline base64 string. Decoding
            // reruns only when that string changes. Non-inline icons key on null and always end
            // with a null bitmap, so they fall through to the placeholder.
            boolean changed = composer.changed(inline != null ? inline.getData() : null);
            Object rememberedValue = composer.rememberedValue();
            if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                // Inline icons are base64-encoded images; anything undecodable yields no bitmap.
                ImageBitmap decoded = null;
                if (inline != null) {
                    // okio returns null for text that is not valid base64, and that case skips
                    // decoding entirely.
                    ByteString decodedBytes = ByteString.Companion.decodeBase64(inline.getData());
                    byte[] bytes = decodedBytes != null ? decodedBytes.toByteArray() : null;
                    if (bytes != null) {
                        try {
                            // BitmapFactory returns null for bytes it cannot parse as an image.
                            // Any throwable is caught as well, so a corrupt icon falls back to the
                            // placeholder instead of crashing the list.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            decoded = bitmap != null ? AndroidImageBitmap_androidKt.asImageBitmap(bitmap) : null;
                        } catch (Throwable e) {
                            decoded = null;
                        }
                    }
                }
                rememberedValue = decoded;
                composer.updateRememberedValue(rememberedValue);
            }
            ImageBitmap imageBitmap = (ImageBitmap) rememberedValue;
            Modifier companion = Modifier.Companion;
            resolvedModifier = companion;
            // Both branches share this 44dp square clipped to the medium shape, so image and
            // placeholder tiles line up across cards.
            Modifier clip = ClipKt.clip(LoweredForwards.size(companion, 44.0f), TeamChatShape.INSTANCE.getMedium());
            if (imageBitmap != null) {
                composer.startReplaceGroup(902803217);
                // Crop scales the image to cover the whole tile and trims the overflow, so
                // non-square icons never leave gaps.
                LoweredForwards.image(imageBitmap, null, clip, ContentScale.Companion.getCrop(), composer, 48);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(902927310);
                // The neutral tone's soft colour fills the placeholder; the box centres the single
                // letter inside it.
                Modifier background = LoweredForwards.background(clip, TeamChatTone.Neutral.softColor_WaAFU9c(composer), RectangleShapeKt.getRectangleShape());
                MeasurePolicy boxMeasurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.getCenter(), false);
                int cacheHash = Long.hashCode(composer.getCompositeKeyHashCode());
                CompositionLocalMap currentCompositionLocalScope = composer.getCurrentCompositionLocalMap();
                Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, background);
                if (composer.getApplier() == null) {
                    ComposablesKt.invalidApplier();
                    throw null;
                }
                composer.startReusableNode();
                if (composer.getInserting()) {
                    composer.createNode(ComposeUiNode.Companion.getConstructor());
                } else {
                    composer.useNode();
                }
                LoweredForwards.updaterSet(composer, boxMeasurePolicy, ComposeUiNode.Companion.getSetMeasurePolicy());
                LoweredForwards.updaterSet(composer, currentCompositionLocalScope, ComposeUiNode.Companion.getSetResolvedCompositionLocals());
                LoweredForwards.updaterSet(composer, Integer.valueOf(cacheHash), ComposeUiNode.Companion.getSetCompositeKeyHash());
                LoweredForwards.updaterReconcile(composer);
                LoweredForwards.updaterSet(composer, materializeModifier, ComposeUiNode.Companion.getSetModifier());
                // Placeholder tile shows the upper-cased first letter of the app name, or "?" if blank.
                String trimmedName = StringsKt.trim(app.getName()).toString();
                // Example: "  mail" trims to "mail", which gives 'm' and then "M". A name of only
                // spaces trims to empty, which gives null and then "?".
                Character firstChar = trimmedName.length() != 0 ? Character.valueOf(trimmedName.charAt(0)) : null;
                String initial = firstChar == null ? "?" : String.valueOf(Character.toUpperCase(firstChar.charValue()));
            TextStyle textStyle = TypographyTokens.fontHeadingSmMedium;
                TextKt.Text_7emL0lc(initial, null, ElementTheme.getColors(composer).textSecondary, null, null, 0, false, 0, 0, null, textStyle, composer, 0, 0, 2042);
                composer.endNode();
                composer.endReplaceGroup();
            }
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart lambda captures the modifier resolved in this pass, so a rerun renders
            // with the same one.
            Modifier restartModifier = resolvedModifier;
            endRestartGroup.updateScope((c, f) -> {
                TeamChatWorkAppIcon(app, restartModifier, c, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Turns one progress value into an optional bar and a one-line caption. A null value or an
     * unknown subtype each get their own empty replace group before the method returns or throws.
     */
    public static final void ProgressLine(TeamChatWorkAppProgress teamChatWorkAppProgress, Composer composer, int $changed) {
        composer = composer.startRestartGroup(-1987524214);
        // Progress is compared with equals, so an equal progress value skips the redraw even if it
        // is a new instance.
        int i = $changed | (composer.changed(teamChatWorkAppProgress) ? 4 : 2);
        if (!composer.shouldExecute((i & 3) != 2, i & 1)) {
            composer.skipToGroupEnd();
        } else if (teamChatWorkAppProgress == null) {
            composer.startReplaceGroup(1249680046);
            composer.endReplaceGroup();
        } else if (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress.Downloading) {
            composer.startReplaceGroup(85448986);
            TeamChatWorkAppProgress.Downloading downloading = (TeamChatWorkAppProgress.Downloading) teamChatWorkAppProgress;
            // A null fraction means the total size is unknown. That case uses the indeterminate
            // bar and the "unknown" caption; a known fraction uses a determinate bar and a
            // percentage.
            Float fraction = downloading.getFraction();
            if (fraction != null) {
                composer.startReplaceGroup(85514148);
                // The lambda is re-created only when the fraction changes, so the indicator is
                // handed a new provider only when the value it reports differs.
                boolean changed = composer.changed(fraction);
                Object rememberedValue = composer.rememberedValue();
                if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                    rememberedValue = (Function0<Float>) () -> fraction;
                    composer.updateRememberedValue(rememberedValue);
                }
                IconKt.LinearProgressIndicator_lZ9N0xM((Function0) rememberedValue, SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 0L, 0L, 0, composer, 48, 60);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(85634397);
                IconKt.LinearProgressIndicator_LxG7B9w(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 0L, 0L, 0, composer, 6, 30);
                composer.endReplaceGroup();
            }
            String caption;
            if (fraction != null) {
                composer.startReplaceGroup(85791908);
                // The percentage is truncated, not rounded: 0.456 becomes 45 and 0.999 becomes 99,
                // so 100 appears only when the fraction is at least 1.0.
                caption = StringResources_androidKt.stringResource(R.string.teamchat_apps_downloading, new Object[]{Integer.valueOf((int) (fraction.floatValue() * 100.0f))}, composer, 0);
                composer.endReplaceGroup();
            } else {
                composer.startReplaceGroup(85912374);
                caption = StringResources_androidKt.stringResource(R.string.teamchat_apps_downloading_unknown, composer, 0);
                composer.endReplaceGroup();
            }
            Caption(caption, null, composer, 0, 2);
            composer.endReplaceGroup();
        } else if (teamChatWorkAppProgress.equals(TeamChatWorkAppProgress.Verifying.INSTANCE)) {
            composer.startReplaceGroup(86081727);
            IconKt.LinearProgressIndicator_LxG7B9w(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f), 0L, 0L, 0, composer, 6, 30);
            Caption(StringResources_androidKt.stringResource(R.string.teamchat_apps_verifying, composer, 0), null, composer, 0, 2);
            composer.endReplaceGroup();
        } else if (teamChatWorkAppProgress.equals(TeamChatWorkAppProgress.Installing.INSTANCE)) {
            composer.startReplaceGroup(1249709124);
            Caption(StringResources_androidKt.stringResource(R.string.teamchat_apps_installing, composer, 0), null, composer, 0, 2);
            composer.endReplaceGroup();
        } else if (teamChatWorkAppProgress.equals(TeamChatWorkAppProgress.NeedsPermission.INSTANCE)) {
            composer.startReplaceGroup(1249712679);
            Caption(StringResources_androidKt.stringResource(R.string.teamchat_apps_needs_permission, composer, 0), TeamChatTone.Warning, composer, 48, 0);
            composer.endReplaceGroup();
        } else if (teamChatWorkAppProgress instanceof TeamChatWorkAppProgress.Failed) {
            composer.startReplaceGroup(1249717117);
            int errorRes;
            // Maps the failure reason's ordinal to an error string: 0 network, 1 not found, 2
            // hash, 3 not genuine, 4 too large, 5 install. Any other ordinal throws.
            switch (((TeamChatWorkAppProgress.Failed) teamChatWorkAppProgress).getReason().ordinal()) {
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
                    throw new NoWhenBranchMatchedException();
            }
            // Every failure caption uses the critical tone, and the card's button switches to
            // retry for the same state.
            Caption(StringResources_androidKt.stringResource(errorRes, composer, 0), TeamChatTone.Critical, composer, 48, 0);
            composer.endReplaceGroup();
        } else {
            composer.startReplaceGroup(1249680233);
            composer.endReplaceGroup();
            throw new NoWhenBranchMatchedException();
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            endRestartGroup.updateScope((c, f) -> {
                ProgressLine(teamChatWorkAppProgress, c, RecomposeScopeImplKt.updateChangedFlags($changed | 1));
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * Draws small body text coloured by a tone. Bit 2 of $default means the caller omitted tone,
     * and then Neutral is used.
     */
    public static final void Caption(String text, TeamChatTone tone, Composer composer, int $changed, int $default) {
        composer = composer.startRestartGroup(-705514931);
        int $dirty = $changed | (composer.changed(text) ? 4 : 2);
        int toneDefaulted = $default & 2;
        // An omitted tone is marked known-unchanged (48). Otherwise the tone is compared by
        // ordinal, with -1 standing for null, unless the caller already set its bits.
        if (toneDefaulted != 0) {
            $dirty |= 48;
        } else if (($changed & 48) == 0) {
            $dirty |= composer.changed(tone == null ? -1 : tone.ordinal()) ? 32 : 16;
        }
        TeamChatTone resolvedTone;
        // The body is skipped when (dirty & 19) is 18, meaning text and tone both report unchanged
        // and bit 0 is clear. In that case the tone is passed through unresolved.
        if (!composer.shouldExecute(($dirty & 19) != 18, $dirty & 1)) {
            composer.skipToGroupEnd();
            resolvedTone = tone;
        } else {
            // Example: Caption(text, null, composer, 0, 2) has bit 2 set, so the tone resolves to
            // Neutral and its content colour is used.
            resolvedTone = toneDefaulted != 0 ? TeamChatTone.Neutral : tone;
            TextStyle textStyle = TypographyTokens.fontBodySmRegular;
            // $dirty & 14 forwards only the text's own change bits to Text, so it can skip its own
            // work when the string is unchanged.
            TextKt.Text_7emL0lc(text, null, resolvedTone.contentColor_WaAFU9c(composer), null, null, 0, false, 0, 0, null, textStyle, composer, $dirty & 14, 0, 2042);
        }
        ScopeUpdateScope endRestartGroup = composer.endRestartGroup();
        if (endRestartGroup != null) {
            // The restart lambda passes the resolved tone together with the original $default. A
            // rerun of an omitted tone therefore resolves to Neutral again.
            TeamChatTone restartTone = resolvedTone;
            endRestartGroup.updateScope((c, f) -> {
                Caption(text, restartTone, c, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                return Unit.INSTANCE;
            });
        }
    }
}
