/*
 * Shares one restart class among five composables that each take a text, a Modifier and an Int.
 * The caller passes in classId, which picks the composable that invoke calls, and any value
 * outside 0 to 3 falls through to CaptionView.
 */
package io.element.android.features.home.impl.components

import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import io.element.android.features.linknewdevice.impl.screens.qrcode.QrCodeOrLoading
import io.element.android.features.teamchatnotes.impl.list.SectionHeader
import io.element.android.features.teamchatnotes.impl.list.SharedWithLabel
import io.element.android.libraries.mediaviewer.impl.gallery.ui.CaptionView

class RoomSummaryRowKtExternalSyntheticLambda26 : Function2<Any?, Any?, Any?> {
    val classId: Int
    val text: String
    val modifier: Modifier
    val number: Int

    /**
     * classId comes from the caller rather than being fixed here, so the value chosen at
     * construction alone decides the target composable.
     */
    constructor(text: String, modifier: Modifier, number: Int, classId: Int) {
        this.classId = classId
        this.text = text
        this.modifier = modifier
        this.number = number
    }

    override fun invoke(composer: Any?, arg: Any?): Any? {
        val i = this.number
        val modifier = this.modifier
        val str = this.text
        val gapComposer = composer as GapComposer
        when (classId) {
            0 -> {
                // For classId 0, 1 and 4, number serves as the changed mask, and its lowest bit is
                // set before updateChangedFlags: for example, 4 becomes 5.
                ChatListVerifiedBadge_2lXKtuQ(str, modifier, gapComposer, updateChangedFlags(i or 1))
                return Unit
            }
            1 -> {
                QrCodeOrLoading(str, modifier, gapComposer, updateChangedFlags(i or 1))
                return Unit
            }
            2 -> {
                // For classId 2 and 3, number is an ordinary argument passed second, after the
                // fixed mask updateChangedFlags(1).
                SharedWithLabel(updateChangedFlags(1), i, gapComposer, modifier, str)
                return Unit
            }
            3 -> {
                SectionHeader(updateChangedFlags(1), i, gapComposer, modifier, str)
                return Unit
            }
            else -> {
                CaptionView(str, modifier, gapComposer, updateChangedFlags(i or 1))
                return Unit
            }
        }
    }

    /**
     * Fills the same slots as the other constructor, but number is the fourth argument here, after
     * changed.
     */
    constructor(text: String, modifier: Modifier, changed: Int, number: Int, classId: Int) {
        this.classId = classId
        this.text = text
        this.modifier = modifier
        this.number = number
    }
}
