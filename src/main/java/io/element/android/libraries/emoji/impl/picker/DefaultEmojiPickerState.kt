package io.element.android.libraries.emoji.impl.picker

import android.content.res.Resources
import androidx.emoji2.emojipicker.R

/** One category of the emoji picker: its title and its emojis, each with its skin-tone and gender variants. */
data class EmojiCategory(
    val title: String,
    val emojis: List<Emoji>,
)

/** An emoji as the picker shows it, with the variants a long press would offer. */
data class Emoji(
    val unicode: String,
    val variants: List<String>,
)

/** What the emoji picker shows: the categories in their order. */
data class DefaultEmojiPickerState(
    val categories: List<EmojiCategory>,
) {
    companion object {
        /**
         * Reads the emoji lists bundled with androidx.emoji2's picker: one raw file per category, one
         * line per emoji, the emoji first and its variants after it, comma-separated.
         */
        fun load(resources: Resources): DefaultEmojiPickerState {
            val titles = resources.getStringArray(R.array.category_names)
            val files = resources.obtainTypedArray(R.array.emoji_by_category_raw_resources)
            try {
                val categories = titles.indices.map { index ->
                    val lines = resources.openRawResource(files.getResourceId(index, 0)).bufferedReader().readLines()
                    val emojis = lines.filter { it.isNotBlank() }.map { line ->
                        val parts = line.split(',')
                        Emoji(parts.first(), parts.drop(1))
                    }
                    EmojiCategory(titles[index], emojis)
                }
                return DefaultEmojiPickerState(categories)
            } finally {
                files.recycle()
            }
        }
    }
}
