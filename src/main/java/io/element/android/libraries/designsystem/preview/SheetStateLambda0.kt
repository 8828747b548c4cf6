/*
 * Returns a different value from invoke depending on the classId fixed at construction: a float, a
 * serializer for a String-keyed HashMap of TeamChatUpdateApk, Json instances, fresh mutable
 * boolean state, or sets of strings built from TeamChatDisplayNames word lists. Empty branches and
 * ids outside 0 to 27 yield Unit, so callers have to cast the Any result to the type their id
 * produces.
 */
package io.element.android.libraries.designsystem.preview

import androidx.compose.runtime.mutableStateOf
import io.element.android.features.teamchatupdate.impl.TeamChatUpdateApk
import io.element.android.libraries.core.filesafety.TeamChatDisplayNames
import io.element.android.libraries.core.hash.HashLambda
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import kotlinx.serialization.serializer

class SheetStateLambda0(
    val classId: Int,
) : () -> Any {
    /**
     * Every branch is an expression, and empty braces evaluate to Unit, so ids 3 to 5, 9 to 18,
     * 20, 23 to 26 and any unlisted id return Unit rather than null.
     */
    override fun invoke(): Any = when (classId) {
        0 -> { 0.5f }
        1 -> {
            serializer<HashMap<String, TeamChatUpdateApk>>()
        }
        2 -> { mutableStateOf(false) }
        3 -> {}
        4 -> {}
        5 -> {}
        6 -> {
            @Suppress("UNCHECKED_CAST")
            Json(builderAction = HashLambda(13) as JsonBuilder.() -> Unit)
        }
        7 -> {
            // Each reserved name is split with skeletonWords and rejoined with no separator,
            // giving one key per name; toSet collapses names that produce the same key.
            TeamChatDisplayNames.RESERVED_NAMES
                .map { it ->
                    TeamChatDisplayNames.skeletonWords(it).joinToString("")
                }
                .toSet()
        }
        8 -> {
            // Same reduction as branch 7, applied to FILLER_WORDS.
            TeamChatDisplayNames.FILLER_WORDS
                .map { it ->
                    TeamChatDisplayNames.skeletonWords(it).joinToString("")
                }
                .toSet()
        }
        9 -> {}
        10 -> {}
        11 -> {}
        12 -> {}
        13 -> {}
        14 -> {}
        15 -> {}
        16 -> {}
        17 -> {}
        18 -> {}
        19 -> { mutableStateOf(true) }
        20 -> {}
        21 -> { mutableStateOf(false) }
        22 -> { mutableStateOf(false) }
        23 -> {}
        24 -> {}
        25 -> {}
        26 -> {}
        27 -> { mutableStateOf(false) }
        else -> {}
    }

}
