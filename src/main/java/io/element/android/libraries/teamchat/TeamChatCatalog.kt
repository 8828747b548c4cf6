/*
 * Holds a catalog of categories, each listing items whose options describe what is asked for that
 * item, and converts it to and from JSON. fromJson walks categories, items and options in turn,
 * dropping any entry whose id, text or icon key fails its check, and caps and de-duplicates each
 * level. A malformed entry is skipped rather than failing the whole parse. toJson writes the
 * categories back under the same keys, leaving out blank optional text.
 */
package io.element.android.libraries.teamchat

import android.content.Context
import app.teamchat.android.R
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy
import java.util.Locale
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * Team Chat catalog: categories of items, each item with its configurable options.
 */
data class TeamChatCatalog(
    val categories: List<Category>,
    val revision: Long,
    val updatedTs: Long?,
    val isDefault: Boolean,
) {
    /**
     * Writes only the categories array; revision, updatedTs and isDefault are not included, so
     * reading the output back with fromJson yields revision 0, updatedTs null and isDefault false.
     */
    fun toJson(): JsonObject {
        return buildJsonObject {
            put("categories", buildJsonArray {
                categories.forEach { category ->
                    add(
                        buildJsonObject {
                                put(KEY_ID, category.id)
                                put("title", category.title)
                                put("icon_key", category.iconKey.key)
                                put("items", buildJsonArray {
                                    category.items.forEach { item ->
                                        add(
                                            buildJsonObject {
                                                    put(KEY_ID, item.id)
                                                    put("name", item.name)
                                                    if (item.description.isNotBlank()) {
                                                        put("description", item.description)
                                                    }
                                                    item.orderNote?.takeIf { it.isNotBlank() }?.let { orderNote ->
                                                        put("order_note", orderNote)
                                                    }
                                                    put("options", buildJsonArray {
                                                        item.options.forEach { option ->
                                                            add(
                                                                buildJsonObject {
                                                                        put(KEY_ID, option.id)
                                                                        put("label", option.label)
                                                                        // A free-text option is written with free_text true
                                                                        // and neither choices nor other, matching the rule
                                                                        // in fromJson that free-text options carry no
                                                                        // choices. For example, an option with choices S and
                                                                        // M writes choices [S, M] and other false.
                                                                        if (option.freeText) {
                                                                            put("free_text", true)
                                                                        } else {
                                                                            put("choices", buildJsonArray {
                                                                                option.choices.forEach { add(JsonPrimitive(it)) }
                                                                            })
                                                                            put("other", option.allowOther)
                                                                        }
                                                                        // required is always written, even though fromJson
                                                                        // treats a missing value as true.
                                                                        put("required", option.required)
                                                                        option.prefix?.takeIf { it.isNotBlank() }?.let { prefix ->
                                                                            put("prefix", prefix)
                                                                        }
                                                                    },
                                                            )
                                                        }
                                                    })
                                                },
                                        )
                                    }
                                })
                            },
                    )
                }
            })
        }
    }

    /**
     * After fromJson, an item's id is unique across the whole catalog, not just within its
     * category. description defaults to empty rather than null, while orderNote stays nullable.
     */
    data class Item(
        val id: String,
        val name: String,
        val description: String = "",
        val options: List<Option> = emptyList(),
        val orderNote: String? = null,
    )

    data class Option(
        @JvmField val id: String,
        @JvmField val label: String,
        @JvmField val choices: List<String> = emptyList(),
        @JvmField val freeText: Boolean = false,
        @JvmField val allowOther: Boolean = false,
        @JvmField val required: Boolean = true,
        @JvmField val prefix: String? = null,
    )

    data class Category(
        val id: String,
        val title: String,
        val iconKey: IconKey,
        val items: List<Item>,
    )

    /**
     * key is the string stored under icon_key; fromJson drops a category whose icon_key matches
     * none of these keys.
     */
    enum class IconKey(val key: String) {
        Brand("brand"),
        Print("print"),
        Cnc("cnc"),
        Medical("medical"),
        Mold("mold"),
        Training("training"),
        Service("service"),
        Finance("finance"),
        Logistics("logistics"),
        Technology("technology"),
        Esim("esim"),
    }

    companion object {
        private const val KEY_ID = "id"

        /**
         * Returns null when handler is null. Otherwise it creates a dynamic proxy implementing the
         * single interface c, defined in the companion's class loader, routes every call to
         * handler and casts the result to c. Proxy.newProxyInstance throws
         * IllegalArgumentException if c is not an interface.
         */
        fun castToSuppLibClass(c: Class<*>, handler: InvocationHandler?): Any? {
            val h = handler ?: return null
            return c.cast(Proxy.newProxyInstance(Companion::class.java.classLoader, arrayOf(c), h))
        }

        /**
         * The catalog served until the org's own is fetched, marked as the default: one category for each of the services
         * rows brand and design, print, CNC machining and medical, titled with the row's text; with no items, its page asks
         * for the details in free text.
         */
        fun seedFor(context: Context): TeamChatCatalog = TeamChatCatalog(
            listOf(
                Category("brand", context.getString(R.string.teamchat_services_brand), IconKey.Brand, emptyList()),
                Category("print", context.getString(R.string.teamchat_services_print), IconKey.Print, emptyList()),
                Category("cnc", context.getString(R.string.teamchat_services_cnc), IconKey.Cnc, emptyList()),
                Category("medical", context.getString(R.string.teamchat_services_medical), IconKey.Medical, emptyList()),
            ),
            0L,
            null,
            isDefault = true,
        )

        /**
         * Parses leniently: a wrong type or a failed check drops only the affected category, item,
         * option or choice instead of throwing. A missing or non-array categories value gives an
         * empty list.
         */
        fun fromJson(json: JsonObject): TeamChatCatalog {
            val categories = (json["categories"] as? JsonArray).orEmpty().mapNotNull { rawCategory ->
                val category = rawCategory as? JsonObject ?: return@mapNotNull null
                // Category, item and option ids must all match TeamChatCatalogRules.ID; a
                // non-string or non-matching id discards the whole entry.
                val id = category.string(KEY_ID)?.takeIf { it.matches(TeamChatCatalogRules.ID) } ?: return@mapNotNull null
                // A null from cleanLine, for a missing or unusable title, discards the category.
                val title = category.string("title").cleanLine(80) ?: return@mapNotNull null
                // icon_key must equal an IconKey.key exactly, so "Brand" with a capital does not
                // match "brand".
                val iconKey = category.string("icon_key")?.let { key -> IconKey.entries.firstOrNull { it.key == key } }
                    ?: return@mapNotNull null
                val items = (category["items"] as? JsonArray).orEmpty().mapNotNull { rawItem ->
                    val item = rawItem as? JsonObject ?: return@mapNotNull null
                    val itemId = item.string(KEY_ID)?.takeIf { it.matches(TeamChatCatalogRules.ID) } ?: return@mapNotNull null
                    val name = item.string("name").cleanLine(80) ?: return@mapNotNull null
                    // Options are filtered, then de-duplicated by id keeping the first, then cut
                    // to six. For example, valid ids a, a, b, c, d, e, f, g give a, b, c, d, e, f.
                    val options = (item["options"] as? JsonArray).orEmpty().mapNotNull { rawOption ->
                        val option = rawOption as? JsonObject ?: return@mapNotNull null
                        val optionId = option.string(KEY_ID)?.takeIf { it.matches(TeamChatCatalogRules.ID) } ?: return@mapNotNull null
                        val label = option.string("label").cleanLine(60) ?: return@mapNotNull null
                        // Any value other than true, including a missing key, means the option is
                        // not free text.
                        val freeText = option.bool("free_text") == true
                        // Keeps only JSON strings and drops those cleanLine rejects. It then
                        // de-duplicates case-insensitively keeping the first, so "Red" followed by
                        // "red" keeps "Red", and caps the result at 300.
                        val choices = (option["choices"] as? JsonArray).orEmpty()
                            .mapNotNull { (it as? JsonPrimitive)?.takeIf { primitive -> primitive.isString }?.content }
                            .map { choice -> choice.cleanLine(80) }
                            .filterNotNull()
                            .distinctBy { it.lowercase(Locale.ROOT) }
                            .take(300)
                        // A free-text option must have no choices; any other option needs at least one.
                        if (freeText == choices.isNotEmpty()) return@mapNotNull null
                        // allowOther is forced false for free-text options; required is true
                        // unless the JSON says false explicitly.
                        Option(
                            id = optionId,
                            label = label,
                            choices = choices,
                            freeText = freeText,
                            allowOther = !freeText && option.bool("other") == true,
                            required = option.bool("required") != false,
                            prefix = option.string("prefix").cleanLine(20),
                        )
                    }.distinctBy { it.id }.take(6)
                    // Items are capped at 40 per category before the catalog-wide de-duplication
                    // below, so a category can end with fewer than 40 even if more were supplied.
                    Item(
                        id = itemId,
                        name = name,
                        description = item.string("description").cleanText(600).orEmpty(),
                        options = options,
                        orderNote = item.string("order_note").cleanText(300),
                    )
                }.take(40)
                Category(id, title, iconKey, items)
            }.distinctBy { it.id }.let { parsedCategories ->
                val seenItemIds = mutableSetOf<String>()
                // Categories are de-duplicated by id first, then item ids are made unique across
                // the catalog in category order: if print and cnc both list item x, only print
                // keeps it. seenItemIds.add returns false for a repeat, which the filter uses to
                // drop it; this also removes repeats within one category. Only the first 12
                // categories remain afterwards.
                parsedCategories.map { category ->
                    category.copy(items = category.items.filter { seenItemIds.add(it.id) })
                }
            }.take(12)
            // A negative revision becomes 0 and a missing one is 0, so -5 reads as 0. isDefault is
            // true only for an explicit true.
            return TeamChatCatalog(
                categories = categories,
                revision = json.long_("revision")?.coerceAtLeast(0) ?: 0L,
                updatedTs = json.long_("updated_ts"),
                isDefault = json.bool("is_default") == true,
            )
        }
    }
}
