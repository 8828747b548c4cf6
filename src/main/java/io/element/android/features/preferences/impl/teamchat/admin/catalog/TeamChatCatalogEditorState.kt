/*
 * Holds the catalog editor's state: the loaded content, the draft categories being edited, the
 * selected path, the save status and a callback that receives editor events. Both derived
 * properties work on cleaned(draft) rather than the raw draft. As a result, surrounding spaces,
 * blank choices and leftover choices on free-text options never count as changes or as problems.
 */
package io.element.android.features.preferences.impl.teamchat.admin.catalog

import io.element.android.features.preferences.impl.teamchat.admin.catalog.TeamChatCatalogEdits.cleaned
import io.element.android.libraries.teamchat.TeamChatCatalog
import io.element.android.libraries.teamchat.TeamChatCatalogRules
import io.element.android.libraries.teamchat.TeamChatCatalogRules.Problem
import io.element.android.libraries.teamchat.TeamChatCatalogRules.cleanLine

data class TeamChatCatalogEditorState(
    val content: TeamChatCatalogContent,
    val draft: List<TeamChatCatalog.Category>,
    val path: TeamChatCatalogPath,
    val saveStatus: TeamChatCatalogSaveStatus,
    val eventSink: (TeamChatCatalogEditorEvent) -> Unit,
) {
    val hasChanges: Boolean
        get() {
            // Until content is Loaded there is nothing to compare against, so the draft never
            // reports changes.
            val saved = (content as? TeamChatCatalogContent.Loaded)?.saved ?: return false
            // This uses data-class equality, so a draft title of "Drinks " equals a saved "Drinks"
            // once trimmed and counts as unchanged.
            return cleaned(draft) != saved.categories
        }

    val problems: List<Problem>
        get() {
            val cleaned = cleaned(draft)
            return buildList {
                if (cleaned.size > 12) add(Problem.TooManyCategories)
                var totalChoices = 0
                val categoryIds = HashSet<String>()
                val itemIds = HashSet<String>()
                cleaned.forEachIndexed { categoryIndex, category ->
                    if (!category.id.matches(TeamChatCatalogRules.ID) || !categoryIds.add(category.id)) {
                        add(Problem.InvalidId(category = categoryIndex))
                    }
                    // A null from cleanLine with limit 80 is treated as an invalid title.
                    if (cleanLine(80, category.title) == null) add(Problem.CategoryTitle(categoryIndex))
                    if (category.items.size > 40) {
                        add(Problem.TooManyItems(categoryIndex))
                    }
                    category.items.forEachIndexed { itemIndex, item ->
                        if (!item.id.matches(TeamChatCatalogRules.ID) || !itemIds.add(item.id)) {
                            add(Problem.InvalidId(categoryIndex, item = itemIndex))
                        }
                        if (cleanLine(80, item.name) == null) add(Problem.ItemName(categoryIndex, itemIndex))
                        // Description and order note both report ItemText, so an item that breaks
                        // both limits gets two equal entries.
                        if (item.description.length > 600) {
                            add(Problem.ItemText(categoryIndex, itemIndex))
                        }
                        if ((item.orderNote?.length ?: 0) > 300) {
                            add(Problem.ItemText(categoryIndex, itemIndex))
                        }
                        if (item.options.size > 6) {
                            add(Problem.TooManyOptions(categoryIndex, itemIndex))
                        }
                        val optionIds = HashSet<String>()
                        item.options.forEachIndexed { optionIndex, option ->
                            if (!option.id.matches(TeamChatCatalogRules.ID) || !optionIds.add(option.id)) {
                                add(Problem.InvalidId(categoryIndex, itemIndex, optionIndex))
                            }
                            if (cleanLine(60, option.label) == null) {
                                add(Problem.OptionLabel(categoryIndex, itemIndex, optionIndex))
                            }
                            if ((option.prefix?.length ?: 0) > 20) {
                                add(Problem.OptionLabel(categoryIndex, itemIndex, optionIndex))
                            }
                            // Free-text options skip the choice checks and add nothing to
                            // totalChoices; cleaned has already emptied their choices.
                            if (!option.freeText) {
                                val localChoices = option.choices.map { cleanLine(80, it) }
                                val normalisedChoices = localChoices.filterNotNull().map { it.lowercase() }
                                // Choices are compared case-insensitively. For example, ["Small",
                                // "small"] gives normalised ["small", "small"], a set of size 1
                                // against a list of 2, which is invalid. An option whose choices
                                // were all blank is also invalid, because cleaning leaves an empty
                                // list.
                                val invalidChoices = localChoices.isEmpty() ||
                                    localChoices.size > 300 ||
                                    localChoices.any { it == null } ||
                                    normalisedChoices.toSet().size != normalisedChoices.size
                                if (invalidChoices) add(Problem.OptionChoices(categoryIndex, itemIndex, optionIndex))
                                // Choices still count toward the catalog total when the option
                                // itself was flagged as invalid.
                                totalChoices += localChoices.size
                            }
                        }
                    }
                }
                if (totalChoices > 3000) add(Problem.TooManyChoices)
            }
        }
}
