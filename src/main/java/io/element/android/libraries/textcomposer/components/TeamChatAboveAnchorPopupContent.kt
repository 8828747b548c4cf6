/*
 * Wraps fixed alignment, gap and content so that invoking it renders TeamChatAboveAnchorPopup with
 * those values.
 */
package io.element.android.libraries.textcomposer.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

private class TeamChatAboveAnchorPopupContent(
    private val alignEnd: Boolean,
    private val gap: Dp,
    private val content: @Composable () -> Unit,
) {
    @Composable
    fun invoke() {
        TeamChatAboveAnchorPopup(alignEnd, gap, content)
    }
}
