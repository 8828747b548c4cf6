/*
 * Renders one row of a lazy list for a given index, and $kind picks the row form. Kind 0 casts the
 * item to MatrixUser and shows MatrixUserRow. Any other kind casts it to String and shows body
 * text with 8 dp side padding and 2 dp vertical padding. InvitePeopleViewLambda17 wraps this class
 * in ComposableLambdaImpl and passes it to LazyListIntervalContent.items with a count equal to the
 * list size, so the index stays in range. An item of the wrong type throws ClassCastException.
 */
package io.element.android.features.invitepeople.impl

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.runtime.GapComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.TypographyTokens
import io.element.android.libraries.designsystem.theme.components.TextKt
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.components.UserRowKt

class InvitePeopleConfirmModalItems4(
    @JvmField val `$kind`: Int,
    @JvmField val `$items`: List<*>,
) : Function4<Any?, Any?, Any?, Any?, Any> {
    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?,
    ): Any = when (`$kind`) {
        0 -> {
            val lazyItemScopeImpl = p1 as LazyItemScopeImpl
            val index = (p2 as Number).toInt()
            val composer = p3 as GapComposer
            val intValue = (p4 as Number).toInt()
            var changed = intValue
            // When the caller's flags hold nothing for the scope (the bits under 6 are zero), the
            // composer is asked, and 4 is ORed in if the scope changed or 2 if it did not. The
            // index is handled the same way with 32 or 16.
            if (intValue and 6 == 0) {
                changed = changed or if (composer.changed(lazyItemScopeImpl)) 4 else 2
            }
            if (intValue and 48 == 0) {
                changed = changed or if (composer.changed(index)) 32 else 16
            }
            // The row is skipped only when the flags masked by 147 equal exactly 146 and the 1 bit
            // is clear. For example, p4 = 0 with scope and index both unchanged gives 2 | 16 = 18,
            // which is not 146, so the row still runs.
            if (composer.shouldExecute(changed and 147 != 146, changed and 1)) {
                val matrixUser = `$items`.get(index) as MatrixUser
                composer.startReplaceGroup(1041445645)
                UserRowKt.MatrixUserRow_hGBTI10(
                    matrixUser,
                    null,
                    null,
                    0.0f,
                    null,
                    composer,
                    0,
                    30,
                )
                // Closes the replace group opened above, so this branch leaves the composer's
                // group stack balanced.
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }

        else -> {
            val lazyItemScopeImpl = p1 as LazyItemScopeImpl
            val index = (p2 as Number).toInt()
            val composer = p3 as GapComposer
            val intValue = (p4 as Number).toInt()
            var changed = intValue
            if (intValue and 6 == 0) {
                changed = changed or if (composer.changed(lazyItemScopeImpl)) 4 else 2
            }
            if (intValue and 48 == 0) {
                changed = changed or if (composer.changed(index)) 32 else 16
            }
            if (composer.shouldExecute(changed and 147 != 146, changed and 1)) {
                val string = `$items`.get(index) as String
                composer.startReplaceGroup(1407321601)
                val modifier0 = Modifier.padding(
                    horizontal = 8.dp,
                    vertical = 2.dp,
                )
                val textColor = ElementTheme.getColors(composer).textPrimary
                TextKt.Text_7emL0lc(
                    string,
                    modifier0,
                    textColor,
                    null,
                    null,
                    0,
                    false,
                    0,
                    0,
                    null,
                    TypographyTokens.fontBodyMdRegular,
                    composer,
                    48,
                    0,
                    2040,
                )
                composer.end(false)
            } else {
                composer.skipToGroupEnd()
            }
            Unit
        }
    }
}
