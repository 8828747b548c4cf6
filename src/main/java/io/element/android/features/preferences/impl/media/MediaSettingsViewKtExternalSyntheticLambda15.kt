/*
 * Renders one of two things depending on kind: a grouped row with a switch for saving mobile data
 * (kind 0), or a fresh call of the save mobile data section with the same captured values (kind
 * 1). Both constructors store the same three values and differ only in the kind they set, and the
 * trailing Int of the second one only selects that overload. The row reads forcedBySystem and
 * saveMobileData during each composition and passes switch changes through a remembered wrapper
 * built from onSaveMobileDataChange.
 */
package io.element.android.features.preferences.impl.media

import androidx.compose.runtime.Composer
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import app.teamchat.android.R
import com.google.android.gms.internal.mlkit_translate.zzqt
import com.squareup.moshi.`JsonReader$Token$EnumUnboxingLocalUtility`
import io.element.android.libraries.designsystem.teamchat.TeamChatGroupedRow
import io.element.android.libraries.designsystem.teamchat.TeamChatRowTrailing
import io.element.android.libraries.designsystem.teamchat.TeamChatTileColor
import io.element.android.wysiwyg.`EditorEditText$$ExternalSyntheticLambda5`
import kotlin.sequences.SequencesKt__SequenceBuilderKt
import kotlin.text.CharsKt

/**
 * Content of the "save mobile data" row (kind 0) or the restart of the whole section (kind 1).
 */
@Suppress("UNCHECKED_CAST")
class MediaSettingsViewKtExternalSyntheticLambda15 : (Any?, Any?) -> Any? {
    val kind: Int
    val forcedBySystem: Boolean
    val saveMobileData: Boolean
    val onSaveMobileDataChange: Function1<*, *>

    constructor(forcedBySystem: Boolean, saveMobileData: Boolean, onSaveMobileDataChange: Function1<*, *>) {
        kind = 0
        this.forcedBySystem = forcedBySystem
        this.saveMobileData = saveMobileData
        this.onSaveMobileDataChange = onSaveMobileDataChange
    }

    constructor(forcedBySystem: Boolean, saveMobileData: Boolean, onSaveMobileDataChange: Function1<*, *>, i: Int) {
        kind = 1
        this.forcedBySystem = forcedBySystem
        this.saveMobileData = saveMobileData
        this.onSaveMobileDataChange = onSaveMobileDataChange
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = Unit
        val onChange = onSaveMobileDataChange
        when (kind) {
            0 -> {
                val composer = o as GapComposer
                val intValue = o1 as Int
                // The body runs unless the low two bits of the changed flags equal 2 and the
                // composer allows skipping. For example, flags 2 give (2 and 3) == 2, so an
                // unchanged row may be skipped, while flags 3 force the body to run.
                if (composer.shouldExecute((intValue and 3) != 2, intValue and 1)) {
                    val title = SequencesKt__SequenceBuilderKt.stringResource(R.string.teamchat_data_storage_save_mobile_data, composer)
                    val subtitle: String?
                    if (forcedBySystem) {
                        subtitle = `JsonReader$Token$EnumUnboxingLocalUtility`.m(
                            composer, 2094057661,
                            R.string.teamchat_data_storage_save_mobile_data_system, composer, false
                        )
                    } else {
                        // The empty group gives this branch its own slot layout, separate from the
                        // forced branch, so switching between the two replaces groups instead of
                        // misreading remembered slots.
                        composer.startReplaceGroup(491351398)
                        composer.end(false)
                        subtitle = null
                    }
                    val vector = CharsKt.vectorResource(R.drawable.ic_compound_mobile, 6, composer)
                    // The switch shows on whenever the system forces saving, even if the stored
                    // preference is off: saveMobileData false with forcedBySystem true still gives
                    // checked true.
                    val checked = saveMobileData || forcedBySystem
                    val changed = composer.changed(onChange)
                    var remembered = composer.rememberedValue()
                    // A new wrapper is built only when onChange differs from the last composition
                    // or nothing is stored yet, so the switch keeps getting the same callback
                    // instance across recompositions.
                    if (changed || remembered === Composer.Empty) {
                        remembered = `EditorEditText$$ExternalSyntheticLambda5`(1, onChange)
                        composer.updateRememberedValue(remembered)
                    }
                    val onCheckedChange = remembered as (Boolean) -> Unit
                    val trailing = TeamChatRowTrailing.Switch(onCheckedChange, checked)
                    // The row is disabled while the system forces data saving
                    TeamChatGroupedRow(
                        title, null, subtitle, vector, TeamChatTileColor.Green, null,
                        trailing, false, !forcedBySystem, null, null, composer, 24576, 0, 1698
                    )
                } else {
                    // Skipping leaves the row emitted earlier unchanged.
                    composer.skipToGroupEnd()
                }
                return unit
            }
            else -> {
                val composer = o as GapComposer
                // Calls the section again with the captured arguments, taking its flags from
                // updateChangedFlags; o1 is not read on this path.
                zzqt.SaveMobileDataSection(forcedBySystem, saveMobileData, onChange, composer, updateChangedFlags(1))
                return unit
            }
        }
    }
}
