/*
 * Tests TeamChatCatalog parsing and order completeness. The sample JSON contains one case of each
 * rule that parsing enforces: messy whitespace, repeated choices, an option with both free text
 * and choices, a malformed id, an item id repeated across categories, and an unknown icon. The
 * second test builds TeamChatOrderSelection from the one item that survives parsing, and checks
 * when an answer counts as a value.
 */
package io.element.android.libraries.teamchat

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TeamChatCatalogTest {
    /**
     * The cases are: a title padded with a newline, "100" listed twice, option "bad" having both
     * free_text and choices, item id "Bad Id", item "cards" repeated in category "dup", and
     * icon_key "rocket".
     */
    private val catalogJson = """
        {"revision": 4, "updated_ts": 1700, "categories": [
          {"id": "print", "title": "  Print\n shop ", "icon_key": "print", "items": [
            {"id": "cards", "name": "Business cards", "options": [
              {"id": "qty", "label": "Quantity", "choices": ["100", "250", "100"], "other": true},
              {"id": "note", "label": "Note", "free_text": true, "required": false},
              {"id": "bad", "label": "Both", "free_text": true, "choices": ["x"]}
            ]},
            {"id": "Bad Id", "name": "Skipped"}
          ]},
          {"id": "dup", "title": "Again", "icon_key": "brand", "items": [{"id": "cards", "name": "Repeated"}]},
          {"id": "unknown-icon", "title": "Gone", "icon_key": "rocket", "items": []}
        ]}
    """.trimIndent()

    private fun parse() = TeamChatCatalog.fromJson(Json.parseToJsonElement(catalogJson) as JsonObject)

    @Test
    fun `parsing drops what the rules refuse and a round trip keeps the rest`() {
        val catalog = parse()
        // Category "unknown-icon", which has icon_key rocket and no items, is dropped.
        assertEquals(listOf("print", "dup"), catalog.categories.map { it.id })
        // The newline and the extra spaces collapse to single spaces, and the ends are trimmed.
        assertEquals("Print shop", catalog.categories[0].title)
        val item = catalog.categories[0].items.single()
        // Option "bad" is refused. The item "Bad Id" is also gone, which is why single() succeeds.
        assertEquals(listOf("qty", "note"), item.options.map { it.id })
        // The repeated "100" is removed and the first order is kept.
        assertEquals(listOf("100", "250"), item.options[0].choices)
        // an item id is kept by the first category that lists it
        assertTrue(catalog.categories[1].items.isEmpty())
        assertEquals(4L, catalog.revision)
        assertFalse(catalog.isDefault)
        // Serialising and parsing again gives the same categories, so toJson writes everything
        // that fromJson keeps.
        assertEquals(catalog.categories, TeamChatCatalog.fromJson(catalog.toJson()).categories)
    }

    @Test
    fun `an order is complete once every required option has a clean value`() {
        val item = parse().categories[0].items.single()
        // Option "qty" has no required flag, yet an empty selection is incomplete, while "note" is
        // marked not required.
        val empty = TeamChatOrderSelection(item, emptyMap())
        assertFalse(empty.isComplete)
        // An Other answer made only of whitespace counts as no value.
        val blankOther = TeamChatOrderSelection(item, mapOf("qty" to TeamChatOrderAnswer.Other(" \n ")))
        assertFalse(blankOther.isComplete)
        // The surrounding spaces and the escaped character are removed, which leaves "500".
        val done = TeamChatOrderSelection(item, mapOf("qty" to TeamChatOrderAnswer.Other("  500\u200b  ")))
        assertTrue(done.isComplete)
        assertEquals("500", done.valueOf(item.options[0]))
    }
}
