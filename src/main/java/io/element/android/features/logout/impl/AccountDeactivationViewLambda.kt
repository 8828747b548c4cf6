/*
 * Renders a set of small composable slots (icons tinted from the theme, localized labels, titles
 * carrying semantics) and returns a few non-UI values, all behind one two-argument function type.
 * The integer given at construction picks the branch on each call. Composable branches treat the
 * first argument as the composer and the second as the change bitmask, and they either draw or
 * skip their group. Branches that return a value ignore both arguments. Branches that cache a
 * semantics lambda keep it in the composer's remembered-value slot, so the same instance is reused
 * on later recompositions.
 */
package io.element.android.features.logout.impl

import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.teamchat.android.R

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.features.messages.impl.MessagesPresenterLambda
import io.element.android.features.messages.impl.attachments.preview.imageeditor.TeamChatEditorIcons
import io.element.android.features.messages.impl.timeline.TimelineViewLambda
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.wysiwyg.display.`TextDisplay$Pill`

import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

// Several merged lambda bodies; classId selects which one runs.
class AccountDeactivationViewLambda(@JvmField val classId: Int) : Function2<Any?, Any?, Any?> {

    /**
     * Called by Compose as a two-argument content lambda. The result is Unit for every drawing
     * branch, while a few branches hand back a value instead. Passing an argument of the wrong
     * type to a drawing branch makes its cast fail with an exception.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // classId never changes after construction, so a given instance runs the same branch on
        // every call.
        return when (classId) {
            0 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // When the low two bits of changed equal 2, the caller reports no changed inputs
                // and the first argument is false, so the composer may skip. For example, changed
                // = 2 gives false and flag 0. changed = 3 gives true and flag 1, so the body runs.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Fixes the close glyph at 20 dp so it does not take the icon's default size.
                    val modifier = Modifier.size(20.dp)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer)
                    // The tint is read through the composer from ElementTheme, so it follows the
                    // current theme on recomposition.
                    IconKt.Icon_ww6aTOc_2(vector, null, modifier,
                        ElementTheme.getColors(composer).iconCriticalPrimary, composer, 432, 0)
                } else {
                    // Skipping the group keeps the slot table in step with what was drawn earlier.
                    // Returning without this call would leave the group unbalanced.
                    composer.skipToGroupEnd()
                }
                // A Unit result is still required because the function type returns Any?.
                Unit
            }
            1 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Draws a literal @ in the fontBodyLgMedium typography token rather than a
                    // localized string.
                    TextKt.Text_7emL0lc("@", null, 0L, null, null, 0, false, 0, 0, null,
                        TypographyTokens.fontBodyLgMedium, composer, 6, 0, 2046)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Draws the same output as branch 0.
            2 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modifier = Modifier.size(20.dp)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer)
                    IconKt.Icon_ww6aTOc_2(vector, null, modifier,
                        ElementTheme.getColors(composer).iconCriticalPrimary, composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Draws the same output as branches 0 and 2.
            3 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val modifier = Modifier.size(20.dp)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer)
                    IconKt.Icon_ww6aTOc_2(vector, null, modifier,
                        ElementTheme.getColors(composer).iconCriticalPrimary, composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            4 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Same layout as the close branches, but shows the check glyph with the
                    // success tint.
                    val modifier = Modifier.size(20.dp)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_check, 6, composer)
                    IconKt.Icon_ww6aTOc_2(vector, null, modifier,
                        ElementTheme.getColors(composer).iconSuccessPrimary, composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            5 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The close icon carries the localized action_close description, passes no
                    // modifier and gives 0L as the tint argument.
                    IconKt.Icon_ww6aTOc_2(CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer),
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.action_close, composer), null,
                        0L, composer, 0, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Returns a constant without touching p1 or p2, so any arguments, including null, are
            // accepted.
            6 -> `TextDisplay$Pill`.`INSTANCE$1`
            7 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Reads the cached semantics lambda from this call's remembered slot.
                    var properties = composer.rememberedValue()
                    // Composer.Empty marks a slot never filled, so the lambda is built only on
                    // first composition. Later passes reuse the same instance.
                    if (properties === Composer.Empty) {
                        properties = MessagesPresenterLambda(28)
                        composer.updateRememberedValue(properties)
                    }
                    // Passing false as the first argument leaves the text's semantics unmerged
                    // with its children.
                    val modifier = Modifier.semantics(false, properties as (SemanticsPropertyReceiver) -> Unit)
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_media_upload_preview_title,
                        composer), modifier, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4092)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            8 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    var properties = composer.rememberedValue()
                    if (properties === Composer.Empty) {
                        // Follows the same remember pattern as branch 7, with a different cached
                        // lambda and a different title string.
                        properties = MessagesPresenterLambda(29)
                        composer.updateRememberedValue(properties)
                    }
                    val modifier = Modifier.semantics(false, properties as (SemanticsPropertyReceiver) -> Unit)
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_media_editor_title,
                        composer), modifier, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4092)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            9 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The editor tool icons in this and the next two branches pass null as the
                    // description, so they announce no label of their own.
                    IconKt.Icon_ww6aTOc_2(CharsKt.vectorResource(R.drawable.ic_compound_flip_horizontal, 6,
                        composer), null, null, 0L, composer, 48, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            10 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.Icon_ww6aTOc_2(CharsKt.vectorResource(R.drawable.ic_compound_rotate_left, 6, composer),
                        null, null, 0L, composer, 48, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            11 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.Icon_ww6aTOc_2(CharsKt.vectorResource(R.drawable.ic_compound_flip_vertical, 6, composer),
                        null, null, 0L, composer, 48, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            12 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The undo and redo glyphs come from TeamChatEditorIcons rather than a
                    // drawable resource, and each carries a localized description.
                    IconKt.Icon_ww6aTOc_2(TeamChatEditorIcons.Undo,
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_media_editor_undo,
                            composer), null, 0L, composer, 0, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            13 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    IconKt.Icon_ww6aTOc_2(TeamChatEditorIcons.Redo,
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_media_editor_redo,
                            composer), null, 0L, composer, 0, 12)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            14 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The delete icon is tinted Color.White instead of a theme color, so it keeps
                    // the same color in every theme.
                    IconKt.Icon_ww6aTOc_2(CharsKt.vectorResource(R.drawable.ic_compound_delete, 6, composer),
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_media_editor_delete_text,
                            composer), null, Color.White, composer, 3072, 4)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            // Each call builds a new 220 ms tween spec. Both this branch and the next ignore their
            // arguments.
            15 -> tween(220)
            16 -> tween(220)
            17 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    var properties = composer.rememberedValue()
                    if (properties === Composer.Empty) {
                        // This title caches a TimelineViewLambda in the remembered slot, where the
                        // two earlier titles cached a MessagesPresenterLambda.
                        properties = TimelineViewLambda(9)
                        composer.updateRememberedValue(properties)
                    }
                    val modifier = Modifier.semantics(false, properties as (SemanticsPropertyReceiver) -> Unit)
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_media_editor_video_title,
                        composer), modifier, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4092)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            18 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // From here through branch 25, each branch draws a single localized label with
                    // default styling.
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.common_sticker,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            19 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_attachment_source_camera_photo,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            20 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_attachment_source_camera_video,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            21 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_attachment_source_gallery,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            22 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_attachment_source_files,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            23 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_scan_document,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            24 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_attachment_source_location,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            25 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_room_attachment_text_formatting,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            26 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // The send glyph is drawn at 30 dp, larger than the 20 dp close and check
                    // icons.
                    val modifier = Modifier.size(30.dp)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_send_solid, 6, composer)
                    IconKt.Icon_ww6aTOc_2(vector, "", modifier, ElementTheme.getColors(composer).iconQuaternary,
                        composer, 432, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            27 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    // Draws a plain localized label in the same way as branches 18 to 25.
                    TextKt.Text_7emL0lc(SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_send_later_pick,
                        composer), null, 0L, null, null, 0, false, 0, 0, null, null, composer, 0, 0, 4094)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            28 -> {
                val composer = p1 as GapComposer
                val changed = p2 as Int
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_time, 6, composer)
                    val description = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_stickers_recent,
                        composer)
                    // The recent-stickers clock icon uses the theme's iconSecondary tint and
                    // carries a localized description.
                    IconKt.Icon_ww6aTOc_2(vector, description, null, ElementTheme.getColors(composer).iconSecondary, composer,
                        0, 4)
                } else {
                    composer.skipToGroupEnd()
                }
                Unit
            }
            else -> {
                // Any classId not matched above, including negative values, draws nothing but
                // still follows the skip protocol.
                val composer = p1 as GapComposer
                val changed = p2 as Int
                // The test is negated here because this branch has no body to run. It only skips
                // the group when allowed to.
                if (!composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    composer.skipToGroupEnd()
                }
                Unit
            }
        }
    }
}
