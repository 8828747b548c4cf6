/*
 * Calls one of two invite composables again with a captured sender, modifier and flag. The
 * constructor that starts with sender sets classId 1, which leads to InviteSenderView, and the one
 * that starts with flag sets classId 0, which leads to InviteSubtitle.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.element.android.libraries.matrix.ui.components.InviteSenderView
import io.element.android.libraries.matrix.ui.model.InviteSender

class RoomSummaryRowKtExternalSyntheticLambda17 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val sender: InviteSender
    val modifier: Modifier
    val flag: Boolean

    constructor(sender: InviteSender, modifier: Modifier, flag: Boolean, changed: Int) {
        this.classId = 1
        this.sender = sender
        this.modifier = modifier
        this.flag = flag
    }

    override fun invoke(composer: Any?, arg: Any?): Any? {
        val flag = this.flag
        val modifier = this.modifier
        val sender = this.sender
        val gapComposer = composer as GapComposer
        when (classId) {
            0 -> {
                // Both branches pass a fixed changed mask first and the composer second, then the
                // modifier, sender and flag in that order, whatever order the constructor took
                // them in.
                InviteSubtitle(updateChangedFlags(1), gapComposer, modifier, sender, flag)
                return Unit
            }
            else -> {
                InviteSenderView(updateChangedFlags(49), gapComposer, modifier, sender, flag)
                return Unit
            }
        }
    }

    constructor(flag: Boolean, sender: InviteSender, modifier: Modifier, changed: Int) {
        this.classId = 0
        this.flag = flag
        this.sender = sender
        this.modifier = modifier
    }
}
