/*
 * Adapts list-item pieces of the room details screen to the (composer, changed) lambda shape.
 * classId 0 draws MembersItem with count as the member count and with the stored click callback.
 * classId 1 and higher wrap a ListItemContent in ListItemLambda under CompositionLocalProvider, so
 * the content inherits a content color and, for higher classIds, a text style. The constructor
 * taking onClick fixes classId 0, while the one taking ListItemContent leaves classId to the
 * caller.
 */
package io.element.android.features.roomdetails.impl

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.GapComposer
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.Color

import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.ListItemLambda

// The payload is the members click callback for classId 0, and the list item content otherwise.
class RoomTextLambda private constructor(
    private val count: Long,
    private val payload: Any,
    private val flag: Boolean,
    private val classId: Int
) : (GapComposer, Int) -> Unit {
    /**
     * If classId 0 is passed here, invoke casts the content to a function and throws
     * ClassCastException, so callers of this constructor must pass 1 or higher.
     */
    constructor(count: Long, content: ListItemContent, flag: Boolean, classId: Int) : this(count, content as Any, flag, classId)

    override operator fun invoke(composer: GapComposer, changed: Int) {
        when (classId) {
            0 -> {
                // The cast is unchecked at compile time and only fails at the first call if
                // payload is not a function.
                MembersItem(count, flag, payload as () -> Unit, composer, updateChangedFlags(1))
            }
            1 -> {
                val content = payload as ListItemContent
                if (composer.shouldExecute((changed and 3) != 2 || false, changed and 1)) {
                    // In this branch count carries a packed Color value rather than a count.
                    // Color(count.toULong()) rebuilds the color from those bits, so the caller
                    // must pass the color's packed value.
                    CompositionLocalProvider(
                        LocalContentColor provides Color(count.toULong()),
                        rememberComposableLambda(-1481656544, true, ListItemLambda(content, flag, 1), composer),
                        composer, 56
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val content = payload as ListItemContent
                // Unlike branch 1, this branch also provides fontBodyMdRegular as LocalTextStyle
                // and passes variant 0 rather than 1 to ListItemLambda. rememberComposableLambda
                // keeps the wrapped lambda across recompositions under its fixed key.
                if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
                    CompositionLocalProvider(
                        arrayOf<ProvidedValue<*>>(
                            LocalTextStyle provides ElementTheme.typography.fontBodyMdRegular,
                            LocalContentColor provides Color(count.toULong())
                        ),
                        rememberComposableLambda(1719386002, true, ListItemLambda(content, flag, 0), composer),
                        composer, 48
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }

    /**
     * The changed argument is not stored, and classId is fixed at 0, so invoke treats payload as
     * the click callback.
     */
    constructor(count: Long, flag: Boolean, onClick: () -> Unit, changed: Int) : this(count, onClick, flag, 0)
}
