/*
 * Fills a lazy list from one immutable list, with kind choosing the row form. Kinds 0 and 1 add
 * one item per element and leave keys null. Their content comes from
 * InvitePeopleConfirmModalItems4 with the same kind, giving user rows or text rows. Their content
 * type comes from LabsViewItems3 or RoomSelectViewItems3. Any other kind first adds a single
 * leading item, then one item per element, with content built from
 * LocationPuckKt$$ExternalSyntheticLambda4.
 */
package io.element.android.features.invitepeople.impl

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.internal.ComposableLambdaImpl
import io.element.android.features.preferences.impl.labs.LabsViewItems3
import io.element.android.libraries.mediaviewer.impl.local.pdf.PdfViewerKt
import io.element.android.libraries.roomselect.impl.RoomSelectViewItems3
import kotlinx.collections.immutable.ImmutableList
import org.maplibre.compose.location.`LocationPuckKt$$ExternalSyntheticLambda4`

class InvitePeopleViewLambda17(
    @JvmField val `$kind`: Int,
    @JvmField val `$items`: ImmutableList<*>,
) : Function1<Any?, Any> {
    override fun invoke(p1: Any?): Any = when (`$kind`) {
        0 -> {
            val lazyListIntervalContent = p1 as LazyListIntervalContent
            val count = `$items`.size
            val block = LabsViewItems3(4, `$items`)
            // Kind 0 selects the MatrixUser branch of InvitePeopleConfirmModalItems4, so items
            // must hold MatrixUser values.
            val itemContent = InvitePeopleConfirmModalItems4(0, `$items`)
            lazyListIntervalContent.items(
                count,
                null,
                block,
                ComposableLambdaImpl(802480018, itemContent, true),
            )
            Unit
        }

        1 -> {
            val lazyListIntervalContent = p1 as LazyListIntervalContent
            val count = `$items`.size
            val block = RoomSelectViewItems3(14, `$items`)
            // Kind 1 selects the text branch, which casts each element to String.
            val itemContent = InvitePeopleConfirmModalItems4(1, `$items`)
            lazyListIntervalContent.items(
                count,
                null,
                block,
                ComposableLambdaImpl(2039820996, itemContent, true),
            )
            Unit
        }

        else -> {
            val lazyListIntervalContent = p1 as LazyListIntervalContent
            lazyListIntervalContent.item(
                content = PdfViewerKt.`_lambda$_1177252332`,
            )
            val count = `$items`.size
            val block = `LocationPuckKt$$ExternalSyntheticLambda4`(15, `$items`)
            lazyListIntervalContent.items(
                count = count,
                itemContent = ComposableLambdaImpl(1039659805, block, true),
            )
            Unit
        }
    }
}
