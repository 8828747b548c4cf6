package io.element.android.features.teamchatnotes.impl.shared

import io.element.android.libraries.matrix.api.core.TeamChatNoteBlock

/**
 * How the blocks of a shared note are combined when two sides changed it: item check-offs,
 * three-way merges and block order.
 */
object TeamChatNoteMerge {
    /**
     * [order] with every id of [missing] added after the id that precedes it in [reference]
     * (at the start when nothing precedes it there, at the end when [reference] lacks it).
     */
    fun withMissing(order: List<String>, missing: List<String>, reference: List<String>): List<String> {
        val result = order.distinct().toMutableList()
        for (id in missing) {
            if (id in result) continue
            val at = reference.indexOf(id)
            if (at < 0) {
                result.add(id)
                continue
            }
            val before = reference.subList(0, at).lastOrNull { it in result }
            result.add(if (before == null) 0 else result.indexOf(before) + 1, id)
        }
        return result
    }

    /** The blocks with item [itemId] checked or unchecked at [ts]; null when there is no such item. */
    fun applyToggle(blocks: List<TeamChatNoteBlock>, itemId: String, checked: Boolean, ts: Long): List<TeamChatNoteBlock>? {
        if (blocks.none { it.id == itemId }) return null
        return blocks.map { if (it.id == itemId) it.copy(checked = checked, checkedTs = ts) else it }
    }

    /**
     * Merges [mine] and [theirs], both changed from [base]: a block takes the side that changed
     * it (mine when both did), a block removed by the side that changed it is dropped, and blocks
     * only [mine] added keep their place after their neighbour.
     */
    fun merge3(base: List<TeamChatNoteBlock>, mine: List<TeamChatNoteBlock>, theirs: List<TeamChatNoteBlock>): List<TeamChatNoteBlock> {
        val baseById = base.associateBy { it.id }
        val mineById = mine.associateBy { it.id }
        val theirsById = theirs.associateBy { it.id }
        val merged = LinkedHashMap<String, TeamChatNoteBlock>()
        for (id in (theirs.map { it.id } + mine.map { it.id }).distinct()) {
            val old = baseById[id]
            val my = mineById[id]
            val their = theirsById[id]
            val pick = if (my == old) their else if (their == old) my else my ?: their
            if (pick != null) merged[id] = pick
        }
        val order = withMissing(
            theirs.map { it.id }.filter { it in merged },
            mine.map { it.id }.filter { it in merged },
            mine.map { it.id },
        )
        return order.map { merged.getValue(it) }
    }
}
