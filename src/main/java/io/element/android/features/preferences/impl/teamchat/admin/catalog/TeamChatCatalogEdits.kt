/*
 * Builds new category lists for the catalog editor and never mutates its inputs. The index helpers
 * return the input list unchanged when an index is out of range. replace, remove and move are the
 * list primitives. updateItem reaches one item through them, and updateOption and removeOption
 * reach one option through updateItem. cleaned produces the normalised copy that the editor state
 * compares and validates. newId draws random suffixes for fresh ids.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog

import io.element.android.libraries.teamchat.TeamChatCatalog
import java.security.SecureRandom

internal object TeamChatCatalogEdits {
    /**
     * One generator is shared by every newId call.
     */
    private val random = SecureRandom()

    // Trims texts, drops empty choices and blank optional texts; free-text options lose choices and allowOther.
    fun cleaned(categories: List<TeamChatCatalog.Category>): List<TeamChatCatalog.Category> =
        categories.map { category ->
            category.copy(
                title = category.title.trim(),
                items = category.items.map { item ->
                    item.copy(
                        name = item.name.trim(),
                        description = item.description.trim(),
                        orderNote = item.orderNote?.trim()?.takeIf { it.isNotEmpty() },
                        options = item.options.map { option ->
                            option.copy(
                                label = option.label.trim(),
                                choices = if (option.freeText) {
                                    // Free-text options keep no choices, so stale choices never
                                    // reach comparison or validation.
                                    emptyList()
                                } else {
                                    option.choices.map { it.trim() }.filter { it.isNotEmpty() }
                                },
                                allowOther = !option.freeText && option.allowOther,
                                prefix = option.prefix?.trim()?.takeIf { it.isNotEmpty() },
                            )
                        }
                    )
                }
            )
        }

    // Generates "prefix-xxxxxx" ids until one is not already in [used].
    fun newId(prefix: String, used: Set<String>): String {
        // This alphabet has 32 characters, so six picks allow 32^6 = 1,073,741,824 suffixes for
        // each prefix.
        val alphabet = "abcdefghijkmnpqrstuvwxyz23456789"
        // The loop keeps drawing until it finds an id not in used; it has no retry limit.
        while (true) {
            val suffix = buildString {
                repeat(6) { append(alphabet[random.nextInt(alphabet.length)]) }
            }
            val id = "$prefix-$suffix"
            if (id !in used) return id
        }
    }

    /**
     * Out of range, this returns the same list instance rather than a copy.
     */
    fun <T> List<T>.replace(index: Int, value: T): List<T> =
        if (index !in indices) this else toMutableList().apply { set(index, value) }

    fun <T> List<T>.remove(index: Int): List<T> =
        if (index !in indices) this else filterIndexed { current, _ -> current != index }

    /**
     * A move is valid only when both the start and the target index are in range. For example, [a,
     * b, c].move(2, 1) targets 3 and returns the list unchanged.
     */
    fun <T> List<T>.move(index: Int, delta: Int): List<T> {
        val target = index + delta
        if (index !in indices || target !in indices) return this
        // Example: [a, b, c].move(0, 1) removes a, leaving [b, c], then inserts it at index 1,
        // giving [b, a, c].
        return toMutableList().also { it.add(target, it.removeAt(index)) }
    }

    fun List<TeamChatCatalog.Category>.updateItem(
        categoryIndex: Int,
        itemIndex: Int,
        update: (TeamChatCatalog.Item) -> TeamChatCatalog.Item,
    ): List<TeamChatCatalog.Category> {
        // A missing category or item returns the list untouched, and update is never called.
        val category = getOrNull(categoryIndex) ?: return this
        val item = category.items.getOrNull(itemIndex) ?: return this
        return replace(categoryIndex, category.copy(items = category.items.replace(itemIndex, update(item))))
    }

    /** The categories with the option at [optionIndex] of one item changed by [change] (the option editor's fields, chips and switches). */
    @JvmStatic
    fun updateOption(
        categories: List<TeamChatCatalog.Category>,
        categoryIndex: Int,
        itemIndex: Int,
        optionIndex: Int,
        change: (TeamChatCatalog.Option) -> TeamChatCatalog.Option,
    ): List<TeamChatCatalog.Category> =
        categories.updateItem(categoryIndex, itemIndex) { item ->
            item.options.getOrNull(optionIndex)?.let { item.copy(options = item.options.replace(optionIndex, change(it))) } ?: item
        }

    /** The categories with the option at [optionIndex] of one item removed (the editor's remove-option row). */
    @JvmStatic
    fun removeOption(categories: List<TeamChatCatalog.Category>, categoryIndex: Int, itemIndex: Int, optionIndex: Int): List<TeamChatCatalog.Category> =
        categories.updateItem(categoryIndex, itemIndex) { it.copy(options = it.options.remove(optionIndex)) }
}
