/*
 * Attaches the shared typing watcher to each editable TextView the first time it gains focus
 * anywhere in the window.
 */
package io.element.android.features.lockscreen.api

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class FocusChangeListener(
    private val watchedTextViews: MutableSet<TextView>,
    private val typingWatcher: TypingWatcher,
) : ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Set.add returns false for a view already in the set, so no view gets the watcher twice.
     */
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        (newFocus as? TextView)
            ?.takeIf { it.onCheckIsTextEditor() }
            ?.takeIf { watchedTextViews.add(it) }
            ?.addTextChangedListener(typingWatcher)
    }
}
