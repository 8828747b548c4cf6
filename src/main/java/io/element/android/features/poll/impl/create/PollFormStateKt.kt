/*
 * Saves a PollFormState into a map of four keys and rebuilds it from that map, so the form
 * survives saved-state restoration. Answers are stored as an array and restored as an immutable
 * list. A missing key or a changed type makes restore throw.
 */
package io.element.android.features.poll.impl.create

import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver
import kotlinx.collections.immutable.toImmutableList

val pollFormStateSaver: Saver<PollFormState, *> = mapSaver(
    save = {
        mutableMapOf<String, Any>(
            "question" to it.question,
            "answers" to it.answers.toTypedArray(),
            "isDisclosed" to it.isDisclosed,
            "maxSelections" to it.maxSelections,
        )
    },
    restore = {
        PollFormState(
            question = it["question"] as String,
            answers = (it["answers"] as Array<*>).map { answer -> answer as String }.toImmutableList(),
            isDisclosed = it["isDisclosed"] as Boolean,
            maxSelections = it["maxSelections"] as Int,
        )
    }
)
