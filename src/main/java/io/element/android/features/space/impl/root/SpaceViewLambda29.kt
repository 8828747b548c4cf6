/*
 * Draws one of nine small Compose button or list-item layouts, chosen by classId, wiring
 * firstAction and secondAction to the two controls each layout shows. Each branch reads arg1 as
 * the GapComposer and arg2 as an Int flag word, and reads arg0 as a lazy item, column or row scope
 * depending on the branch. It then asks composer.shouldExecute whether to emit content, and calls
 * skipToGroupEnd otherwise. Only the two row branches and branch 4 fold the scope's change state
 * into the flags first. Only the last branch keeps state in the composer, through its remembered
 * slot.
 */
package io.element.android.features.space.impl.root

import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier

import app.teamchat.android.R

import com.google.android.gms.internal.mlkit_translate.zznr

import io.element.android.features.preferences.impl.developer.DeveloperSettingsViewKt
import io.element.android.features.roomdetails.impl.RoomDetailsNodeViewLambda18
import io.element.android.libraries.designsystem.teamchat.TeamChatHeroKt
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.IconKt
import io.element.android.libraries.designsystem.theme.components.IconSource
import io.element.android.libraries.testtags.ComposeKt
import io.element.android.libraries.textcomposer.TextComposerKt

import kotlin.reflect.KFunction0
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Shared composable body for several screens; [classId] selects which one runs.
 */
class SpaceViewLambda29(
    @JvmField val firstAction: Function0<Unit>,
    @JvmField val secondAction: Function0<Unit>,
    @JvmField val classId: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Whichever branch runs, the result is Unit, since everything is emitted through the composer.
     * Any classId outside 0 to 7 lands in the final branch, which requires arg0 to be a
     * LazyItemScopeImpl, or the cast throws.
     */
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
        // Every fillMaxWidth and weight modifier below starts from this one empty companion chain.
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                arg0 as LazyItemScopeImpl
                val composer = arg1 as GapComposer
                val intValue = arg2 as Int
                // The first argument is false only when the bits masked by 0x11 equal exactly 16.
                // For example, flags 16 give false and flags 17 give true, while bit 0 is passed
                // on separately.
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // Both actions are forwarded unchanged, with 0 as the trailing argument.
                    SpaceViewKt.EmptySpaceView(firstAction, secondAction, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            1 -> {
                arg0 as ColumnScopeInstance
                val composer = arg1 as GapComposer
                val intValue = arg2 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val string = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_ok, composer)
                    val modifier = companion.fillMaxWidth(1.0f)
                    // The OK button takes firstAction and the full width. The "not now" text
                    // button below takes secondAction.
                    IconKt.Button(string, firstAction, modifier, false, null, false, false, null, composer, 384, 248)
                    val string2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_not_now, composer)
                    val modifier2 = companion.fillMaxWidth(1.0f)
                    IconKt.TextButton(string2, secondAction, modifier2, false, ButtonSize.Medium, false, false, composer, 24960, 232)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            2 -> {
                val scope = arg0 as RowScope
                val composer = arg1 as GapComposer
                var intValue = arg2 as Int
                // The scope is queried with composer.changed only when the bits masked by 6 are
                // still clear. The flags then get 4 if the scope changed and 2 if it did not, so
                // the 0x13 test sees it. For example, 16 with an unchanged scope becomes 18, which
                // masks to 18 and gives false. A changed scope makes 20, which masks to 16 and
                // gives true.
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    val string = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_remove, composer)
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_close, 6, composer)
                    // weight is a RowScope member, hence the with(scope). Both buttons take weight
                    // 1 and so split the row evenly.
                    val modifier = with(scope) { companion.weight(1.0f, true) }
                    TeamChatHeroKt.TeamChatSecondaryButton(string, firstAction, modifier, false, false, false, true, vector, composer, 1572864, 56)
                    val string2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_invite, composer)
                    val vector2 = CharsKt.vectorResource(R.drawable.ic_compound_check, 6, composer)
                    // UI tests can locate the invite button, which fires secondAction, by the test
                    // tag "confirm_invite_unknown".
                    val modifier2 = ComposeKt.testTag_P0lOniU(with(scope) { companion.weight(1.0f, true) }, "confirm_invite_unknown")
                    TeamChatHeroKt.TeamChatPrimaryButton(string2, secondAction, modifier2, false, false, false, vector2, composer, 0, 56)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                arg0 as ColumnScopeInstance
                val composer = arg1 as GapComposer
                val intValue = arg2 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The title string is formatted with the biometric authentication string as
                    // its single argument, so both lookups go through the composer.
                    IconKt.Button(
                        SequencesKt__SequenceBuilderKt.stringResource(
                            R.string.screen_app_lock_setup_biometric_unlock_allow_title,
                            arrayOf<Any>(SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_app_lock_biometric_authentication, composer)),
                            composer,
                        ),
                        firstAction, null, false, null, false, false, null, composer, 0, 252,
                    )
                    IconKt.TextButton(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.screen_app_lock_setup_biometric_unlock_skip, composer),
                        secondAction, null, false, null, false, false, composer, 0, 252,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val instance = arg0 as ColumnScopeInstance
                val composer = arg1 as GapComposer
                var intValue = arg2 as Int
                // This uses the same scope-change folding as the row branch, applied to the column
                // instance.
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.changed(instance)) 4 else 2
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    // intValue and 0xe keeps bits 1 to 3, including the scope bits just added, and
                    // drops bit 0 before handing both actions on.
                    zznr.Buttons(instance, firstAction, secondAction, composer, intValue and 0xe)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                arg0 as ColumnScopeInstance
                val composer = arg1 as GapComposer
                val intValue = arg2 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The list items fire firstAction then secondAction, and their content comes
                    // from the two DeveloperSettingsViewKt lambdas.
                    IconKt.ListItem(null, null, null, null, null, false, firstAction, DeveloperSettingsViewKt.`_lambda$_1734195736`, composer, 100663296, 127)
                    IconKt.ListItem(null, null, null, null, null, false, secondAction, DeveloperSettingsViewKt.`_lambda$_360341615`, composer, 100663296, 127)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            6 -> {
                arg0 as ColumnScopeInstance
                val composer = arg1 as GapComposer
                val intValue = arg2 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    val string = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_add_existing_rooms, composer)
                    // The plus icon is wrapped in IconSource.Vector for the "add existing rooms"
                    // button (firstAction). The outlined "create room" button takes secondAction.
                    val vector = IconSource.Vector(CharsKt.vectorResource(R.drawable.ic_compound_plus, 6, composer))
                    val modifier = companion.fillMaxWidth(1.0f)
                    IconKt.Button(string, firstAction, modifier, false, null, false, false, vector, composer, 384, 120)
                    val string2 = SequencesKt__SequenceBuilderKt.stringResource(R.string.action_create_room, composer)
                    val modifier2 = companion.fillMaxWidth(1.0f)
                    IconKt.OutlinedButton(string2, secondAction, modifier2, false, null, false, false, null, composer, 384, 248)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            7 -> {
                val scope = arg0 as RowScope
                val composer = arg1 as GapComposer
                var intValue = arg2 as Int
                if ((intValue and 6) == 0) {
                    intValue = intValue or if (composer.changed(scope)) 4 else 2
                }
                if (composer.shouldExecute((intValue and 0x13) != 18, intValue and 1)) {
                    // Cancel (firstAction) and continue (secondAction) each take weight 1, so they
                    // share the row equally.
                    val modifier = with(scope) { companion.weight(1.0f, true) }
                    IconKt.OutlinedButton(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.action_cancel, composer),
                        firstAction, modifier, false, null, false, false, null, composer, 0, 248,
                    )
                    val modifier2 = with(scope) { companion.weight(1.0f, true) }
                    IconKt.Button(
                        SequencesKt__SequenceBuilderKt.stringResource(R.string.action_continue, composer),
                        secondAction, modifier2, false, null, false, false, null, composer, 0, 248,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                arg0 as LazyItemScopeImpl
                val composer = arg1 as GapComposer
                val intValue = arg2 as Int
                if (composer.shouldExecute((intValue and 0x11) != 16, intValue and 1)) {
                    // The non-short-circuit or makes both changed comparisons run every time, even
                    // when the first already reports a change.
                    val changed = composer.changed(firstAction) or composer.changed(secondAction)
                    var remembered = composer.rememberedValue()
                    // A new RoomDetailsNodeViewLambda18 is built and stored only when either
                    // action changed or the slot is still empty. Otherwise the stored instance is
                    // reused, so ListItem gets the same click object across recompositions.
                    if (changed || remembered === Composer.Empty) {
                        remembered = RoomDetailsNodeViewLambda18(firstAction, secondAction)
                        composer.updateRememberedValue(remembered)
                    }
                    @Suppress("UNCHECKED_CAST")
                    IconKt.ListItem(
                        null, null, null, null, null, false,
                        remembered as KFunction0<Unit>,
                        TextComposerKt.`lambda$135252084`, composer, 100663296, 127,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        return Unit
    }
}
