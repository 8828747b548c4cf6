/*
 * Draws one of several small composable bodies chosen by classId, each pairing the captured
 * callback with the captured boolean, most often as a TextButton labelled remove, create, invite,
 * save or done. Compose calls invoke with a first argument, the composer and an Int of changed
 * flags. Only branch 1 reads the first argument, as a Modifier, and returns a new Modifier instead
 * of Unit; the other branches use the flags to draw or skip. Branch 1 also remembers a draw lambda
 * in the composer so it is rebuilt only when its inputs change.
 */
package io.element.android.features.space.impl.root

import androidx.compose.foundation.text.selection.`AndroidSelectionHandles_androidKt$$ExternalSyntheticLambda9`
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.CacheDrawScope
import androidx.compose.ui.draw.DrawResult
import androidx.compose.ui.draw.drawWithCache

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zzqr

import io.element.android.features.messages.impl.attachments.gallery.CameraTile
import io.element.android.libraries.designsystem.theme.components.TextButton

import kotlin.sequences.stringResource

// Three-argument composable body (scope or modifier, composer, changed flags); classId selects which body runs.
class SpaceViewLambda26 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Chooses the branch; values 0 to 8 are named, and any other value falls to the last branch,
     * which draws the same save button as branch 7.
     */
    val classId: Int
    val function: () -> Unit
    /**
     * Passed into each composable beside function; branch 6 instead uses it only to decide whether
     * anything is drawn.
     */
    val flag: Boolean

    /**
     * The two constructors differ only in parameter order and set the same three fields.
     */
    constructor(function: () -> Unit, flag: Boolean, classId: Int) {
        this.classId = classId
        this.function = function
        this.flag = flag
    }

    constructor(flag: Boolean, function: () -> Unit, classId: Int) {
        this.classId = classId
        this.flag = flag
        this.function = function
    }

    override fun invoke(first: Any?, second: Any?, third: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = second as GapComposer
                val changed = third as Int
                // Only bits 0 and 4 are tested: changed 16 gives 16 and 0x11 = 16, so
                // shouldExecute may skip, while changed 17 gives 17, not 16, so the button is
                // drawn.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextButton(stringResource(R.string.action_remove, composer), this.function, null, this.flag, null, false, false, composer, 0, 244)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val modifier = first as Modifier
                val composer = second as GapComposer
                // This group must be closed by the end(false) below; the branch has no early
                // return, so the pair always closes before the Modifier is returned.
                composer.startReplaceGroup(-196777734)
                val handleColor = (composer.consume(LocalTextSelectionColors) as TextSelectionColors).handleColor
                // Uses or rather than ||, so changed is called for all three values and the
                // composer records each of them on every pass.
                val invalid = composer.changed(handleColor) or composer.changed(this.function) or composer.changed(this.flag)
                var lambda = composer.rememberedValue()
                // Composer.Empty marks a slot with nothing remembered yet, so the first
                // composition builds the lambda even when no input has changed.
                if (invalid || lambda === Composer.Empty) {
                    lambda = `AndroidSelectionHandles_androidKt$$ExternalSyntheticLambda9`(handleColor, this.function, this.flag)
                    composer.updateRememberedValue(lambda)
                }
                @Suppress("UNCHECKED_CAST")
                val result = modifier.drawWithCache(lambda as CacheDrawScope.() -> DrawResult)
                composer.end(false)
                // Callers of this branch get the Modifier with the cached drawing added, while
                // every other branch returns Unit.
                return result
            }
            2 -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextButton(stringResource(R.string.action_create, composer), this.function, null, this.flag, null, false, false, composer, 0, 244)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            3 -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    CameraTile(this.flag, this.function, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            4 -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    zzqr.LoadMoreButton(this.flag, this.function, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            5 -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextButton(stringResource(R.string.action_invite, composer), this.function, null, this.flag, null, false, false, composer, 0, 244)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            6 -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // The two replace groups use different keys, so the button's slots are not
                    // reused when flag flips; when flag is false an empty group is still opened
                    // and closed to keep the group structure the same.
                    if (this.flag) {
                        composer.startReplaceGroup(-2143825562)
                        // Unlike the other TextButton calls, this passes a literal false where
                        // they pass flag, and 252 where they pass 244.
                        TextButton(stringResource(R.string.action_invite, composer), this.function, null, false, null, false, false, composer, 0, 252)
                        composer.end(false)
                    } else {
                        composer.startReplaceGroup(-2143654504)
                        composer.end(false)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            7 -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextButton(stringResource(R.string.action_save, composer), this.function, null, this.flag, null, false, false, composer, 0, 244)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            8 -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    TextButton(stringResource(R.string.action_done, composer), this.function, null, this.flag, null, false, false, composer, 0, 244)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val composer = second as GapComposer
                val changed = third as Int
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    // Same save button as branch 7, with the callback and flag passed on.
                    TextButton(stringResource(R.string.action_save, composer), this.function, null, this.flag, null, false, false, composer, 0, 244)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
