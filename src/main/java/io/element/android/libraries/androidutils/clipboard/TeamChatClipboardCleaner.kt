package io.element.android.libraries.androidutils.clipboard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration

/**
 * Takes a copied secret off the clipboard after a while, in a scope that outlives the screen that
 * copied it. Whatever was copied since then (another tag and another text) is left alone.
 */
class TeamChatClipboardCleaner(
    private val scope: CoroutineScope,
    private val clips: TeamChatClips,
) {
    fun onCopied(tag: String, text: String, after: Duration) {
        scope.launch {
            delay(after)
            if (clips.currentTag() == tag || clips.currentText() == text) clips.clear()
        }
    }
}
