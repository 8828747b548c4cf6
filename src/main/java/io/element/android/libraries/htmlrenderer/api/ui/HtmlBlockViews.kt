/*
 * Draws the list and quote blocks of a parsed HTML message in Compose. BlockNodeView picks the
 * view by the block's type, and ListView and QuoteView call it back for each block they hold, so
 * lists and quotes nest to any depth with the same render context passed down. A block that is
 * neither a list nor a quote draws nothing here.
 */
package io.element.android.libraries.htmlrenderer.api.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.htmlrenderer.api.BlockNode
import io.element.android.libraries.htmlrenderer.api.ListNode
import io.element.android.libraries.htmlrenderer.api.QuoteNode

/** One block of an HTML message: a list or a quote drawn as below. */
@Composable
fun BlockNodeView(block: BlockNode, renderContext: RenderContext, modifier: Modifier) {
    when (block) {
        is ListNode -> ListView(block, renderContext, modifier)
        is QuoteNode -> QuoteView(block, renderContext, modifier)
    }
}

/** A list: each item's blocks after its bullet, or after its number counted from the list's start. */
@Composable
fun ListView(list: ListNode, renderContext: RenderContext, modifier: Modifier) {
    Column(modifier) {
        list.items.forEachIndexed { index, item ->
            Row {
                // An ordered list numbers its items from start, so start 3 with three items gives
                // "3.", "4." and "5."; an unordered list gives every item the same bullet.
                Text(if (list.ordered) "${list.start + index}." else "•", Modifier.padding(end = 8.dp))
                // Nested blocks get a bare Modifier, so the caller's modifier shapes only the
                // outer column and not each item.
                Column { item.forEach { BlockNodeView(it, renderContext, Modifier) } }
            }
        }
    }
}

/** A quote: its blocks beside a bar. */
@Composable
fun QuoteView(quote: QuoteNode, renderContext: RenderContext, modifier: Modifier) {
    // The minimum intrinsic height makes the row as tall as the quoted blocks, so the bar's
    // fillMaxHeight draws a line exactly as long as the quote.
    Row(modifier.height(IntrinsicSize.Min)) {
        Box(Modifier.width(3.dp).fillMaxHeight().background(ElementTheme.colors.borderInteractiveSecondary))
        Column(Modifier.padding(start = 8.dp)) { quote.blocks.forEach { BlockNodeView(it, renderContext, Modifier) } }
    }
}
