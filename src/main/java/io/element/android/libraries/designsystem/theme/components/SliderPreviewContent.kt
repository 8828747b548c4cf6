/*
 * Maps an integer mode to one of many small composable bodies. A single invoke receives the
 * composer as its first argument and, in most modes, the changed flags as its second. Most modes
 * hand off to a TeamChat mock or visual, while others inline a row, an icon, text, a supporting
 * line or a back button, and a few emit nothing. Every branch returns Unit except the fallback,
 * which returns an insets value, so the caller must know which mode it built. The mode is set at
 * construction and never changes.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.camera.view.`PreviewView$$ExternalSyntheticLambda2`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.HorizontalAlignElement
import androidx.compose.foundation.layout.LimitInsets
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.EffectsKt
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.node.LayoutNode
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzmt
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.TeamChatFontKt
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.teamchat.TeamChatTextFieldKt
import io.element.android.libraries.designsystem.teamchat.TeamChatWallpapersKt
import io.element.android.libraries.matrix.impl.util.`TokenKt$$ExternalSyntheticLambda0`
import kotlin.text.CharsKt
import kotlin.sequences.SequencesKt__SequenceBuilderKt

internal class SliderPreviewContent(private val mode: Int) : (Any?, Any?) -> Any {

    /**
     * The leading Int is ignored; only mode is kept.
     */
    constructor(unused: Int, mode: Int) : this(mode)

    /**
     * Modes 0 to 28 each have a branch. Any other value, including a negative one, reaches the
     * insets fallback.
     */
    override fun invoke(first: Any?, second: Any?): Any {
        val unit = Unit
        when (mode) {
            // No-op draw callback.
            0 -> return unit
            // Modes 1, 2 and 4 to 11 ignore the second argument. They pass the composer straight
            // to the delegated composable, together with flags from updateChangedFlags.
            1 -> {
                TeamChatHeroKt.ChattingMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            2 -> {
                TeamChatHeroKt.WelcomeMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            3 -> {
                val composer = first as GapComposer
                val changed = second as Int
                // The skip check shared by the composable branches: its first argument is true
                // when the low two bits of changed are not 2. For example, changed 2 gives 2 and 3
                // = 2, so the body may be skipped, while changed 1 gives 1, so the body runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Builds a row pinned to the end side, with padding, children spaced 3 apart
                    // and centered vertically.
                    val horizontal = Alignment.End
                    val modifier = OffsetKt.`padding_qDBjuR0$default`(
                        HorizontalAlignElement(horizontal), 0.0f, 2.0f, 0.0f, 0.0f, 13
                    )
                    val vertical = Alignment.CenterVertically
                    val measurePolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpacedAligned(3.0f, true, `PreviewView$$ExternalSyntheticLambda2`(4)),
                        vertical,
                        composer,
                        54
                    )
                    // The key hash, composition locals and materialized modifier are read first,
                    // then written into the layout node once it exists.
                    val compositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val localMap = composer.currentCompositionLocalScope()
                    val materialized = ZIndexModifierKt.materializeModifier(composer, modifier)
                    // Emitting a node needs an applier; invalidApplier is called when none is
                    // attached.
                    if (composer.applier == null) {
                        EffectsKt.invalidApplier()
                    }
                    // On first composition (inserting) a new LayoutNode is created; on
                    // recomposition the existing node is reused.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(LayoutNode.Constructor)
                    } else {
                        composer.useNode()
                    }
                    // Writes the measure policy, locals and key hash into the node, then
                    // reconciles, and sets the modifier last.
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.set_impl(composer, compositeKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer)
                    Updater.set_impl(composer, materialized, ComposeUiNode.Companion.SetModifier)
                    // The row holds an 11-sized time icon followed by the timer text, both in the
                    // theme's secondary text color.
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_time, 6, composer)
                    val textSecondary = ElementTheme.getColors(composer).textSecondary
                    IconKt.Icon_ww6aTOc_2(
                        vector, null, SizeKt.size_3ABfNKs(Modifier, 11.0f), textSecondary, composer, 432, 0
                    )
                    val text = SequencesKt__SequenceBuilderKt.stringResource(
                        R.string.teamchat_tour_mock_timer_hour,
                        composer
                    )
                    // The body-small token is passed through teamChatTabularNumbers before it is
                    // used as the text style.
                    val style = TeamChatFontKt.teamChatTabularNumbers(TypographyTokens.fontBodySmRegular)
                    TextKt.Text_7emL0lc(
                        text, null, ElementTheme.getColors(composer).textSecondary, null, null, 0,
                        false, 0, 0, null, style, composer, 0, 0, 2042
                    )
                    // Closes the node group opened by startReusableNode; the two calls must stay
                    // paired.
                    composer.end(true)
                } else {
                    // When skipping, the composer jumps past this group and keeps what it emitted
                    // last time.
                    composer.skipToGroupEnd()
                }
                return unit
            }
            4 -> {
                TeamChatHeroKt.TimerMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            5 -> {
                TeamChatHeroKt.SafeOnlineMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            6 -> {
                TeamChatHeroKt.MediaMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            7 -> {
                TeamChatHeroKt.VerifyMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            8 -> {
                TeamChatHeroKt.SecretFolderMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            9 -> {
                TeamChatHeroKt.PinPadMock(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            10 -> {
                TeamChatTextFieldKt.UpdateVisual(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            11 -> {
                TeamChatWallpapersKt.SelectedMark(EffectsKt.updateChangedFlags(1), first as GapComposer)
                return unit
            }
            // These modes emit nothing. When the body runs it is empty, and when the group can be
            // skipped the composer jumps to its end.
            12, 16, 17, 18, 19, 22, 27 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Modes 13 and 14 both render the same fixed supporting text with no padding.
            13, 14 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.ListSupportingText(
                        "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more",
                        null,
                        ListSupportingTextDefaults.Padding.None,
                        composer,
                        390,
                        2
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Sheet drag handle with its default modifier.
            15 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.TeamChatSheetDragHandle(null, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Search icon, whose content description is the localized search label.
            20 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        CharsKt.vectorResource(R.drawable.ic_compound_search, 6, composer),
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.action_search, composer),
                        null,
                        0L,
                        composer,
                        0,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Close icon, whose content description is the localized clear label.
            21 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer),
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.action_clear, composer),
                        null,
                        0L,
                        composer,
                        0,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Fixed "Title" text with default styling.
            23 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(
                        "Title", null, 0L, null, null, 0, false, 0, 0, null, null, composer, 6, 0, 4094
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            24 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // rememberedValue returns Composer.Empty only when nothing is stored yet. The
                    // click lambda is therefore created once, stored, and reused on later
                    // recompositions, so BackButton keeps receiving the same onClick.
                    var onClick = composer.rememberedValue()
                    if (onClick == Composer.Empty) {
                        onClick = `TokenKt$$ExternalSyntheticLambda0`(8)
                        composer.updateRememberedValue(onClick)
                    }
                    zzmt.BackButton(6, 30, composer, null, null, null, onClick as Function0<*>, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Modes 25 and 28 both show the share icon with no content description.
            25, 28 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.Icon_ww6aTOc_2(
                        CharsKt.vectorResource(R.drawable.ic_compound_share_android, 6, composer),
                        null,
                        null,
                        0L,
                        composer,
                        48,
                        12
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            // Same remembered back button as mode 24, built with a different lambda argument.
            26 -> {
                val composer = first as GapComposer
                val changed = second as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    var onClick = composer.rememberedValue()
                    if (onClick == Composer.Empty) {
                        onClick = `TokenKt$$ExternalSyntheticLambda0`(9)
                        composer.updateRememberedValue(onClick)
                    }
                    zzmt.BackButton(6, 30, composer, null, null, null, onClick as Function0<*>, false)
                } else {
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                // Fallback: reads the safe-drawing insets inside a replace group and returns a
                // LimitInsets wrapping them instead of Unit. The second argument is never read.
                val composer = first as GapComposer
                composer.startReplaceGroup(1453081754)
                val safeDrawing = OffsetKt.current(composer).safeDrawing
                val insets = LimitInsets(safeDrawing, 48)
                // end(false) closes the replace group opened above, which holds no node.
                composer.end(false)
                return insets
            }
        }
    }
}
