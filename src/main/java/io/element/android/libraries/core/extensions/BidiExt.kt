package io.element.android.libraries.core.extensions

/**
 * The text without the Unicode direction overrides and isolates (U+202A–U+202E, U+2066–U+2069),
 * which could make a shown link read differently from where it leads.
 */
fun String.filterDirectionOverrides(): String = filterNot { it in '\u202A'..'\u202E' || it in '\u2066'..'\u2069' }
