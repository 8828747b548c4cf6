package io.element.android.libraries.htmlrenderer.api

/** A block of a rendered HTML message (paragraph, heading, list, quote, code block...). */
interface BlockNode

/** A list: each of its [items] a run of blocks, numbered from [start] when [ordered], else bulleted. */
data class ListNode(val ordered: Boolean, val start: Int, val items: List<List<BlockNode>>) : BlockNode

/** A quote of other [blocks]. */
data class QuoteNode(val blocks: List<BlockNode>) : BlockNode
