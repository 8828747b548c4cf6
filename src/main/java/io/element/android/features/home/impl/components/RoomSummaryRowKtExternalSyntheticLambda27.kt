/*
 * Calls one of four composables that take a Modifier, a String and a Boolean, chosen by classId.
 * Every branch uses the same argument order and the fixed mask updateChangedFlags(1). The
 * four-argument constructor always sets classId 2, which leads to zzcd.CopiableTextAtom. The
 * five-argument constructor takes classId from its caller, and any value other than 0, 1 or 2
 * reaches NameAndIndicatorRow.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import com.google.android.gms.internal.mlkit_vision_document_scanner.zzcd
import io.element.android.features.roomaliasresolver.impl.RoomAliasResolverContent_LFvVkh8
import io.element.android.libraries.matrix.ui.components.NameAndIndicatorRow

class RoomSummaryRowKtExternalSyntheticLambda27 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val text: String
    val modifier: Modifier
    val flag: Boolean

    constructor(text: String, modifier: Modifier, flag: Boolean, changed: Int) {
        this.classId = 2
        this.text = text
        this.modifier = modifier
        this.flag = flag
    }

    override fun invoke(composer: Any?, arg: Any?): Any? {
        val modifier = this.modifier
        val z = this.flag
        val str = this.text
        val gapComposer = composer as GapComposer
        when (classId) {
            0 -> {
                // Each call passes the mask first and the composer second, followed by the
                // captured modifier, text and flag.
                InviteNameAndIndicatorRow(updateChangedFlags(1), gapComposer, modifier, str, z)
                return Unit
            }
            1 -> {
                RoomAliasResolverContent_LFvVkh8(updateChangedFlags(1), gapComposer, modifier, str, z)
                return Unit
            }
            2 -> {
                zzcd.CopiableTextAtom(updateChangedFlags(1), gapComposer, modifier, str, z)
                return Unit
            }
            else -> {
                NameAndIndicatorRow(updateChangedFlags(1), gapComposer, modifier, str, z)
                return Unit
            }
        }
    }

    /**
     * Takes flag before modifier, the reverse of the other constructor's order, but fills the same
     * fields.
     */
    constructor(text: String, flag: Boolean, modifier: Modifier, changed: Int, classId: Int) {
        this.classId = classId
        this.text = text
        this.flag = flag
        this.modifier = modifier
    }
}
