package io.element.android.libraries.core.extensions

import io.element.android.libraries.core.filesafety.TeamChatFileSafety

/**
 * The text without the Unicode direction overrides and isolates, which could make a shown link
 * read differently from where it leads.
 */
fun String.filterDirectionOverrides(): String = filterNot { it in TeamChatFileSafety.DIRECTION_CONTROLS }
