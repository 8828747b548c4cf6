/*
 * On lifecycle destroy, undoes FocusChangeListener's work: unregisters it from the decor view and
 * detaches the typing watcher from every TextView in the shared set.
 */
package io.element.android.features.lockscreen.api

import android.view.View
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class FocusListenerLifecycleObserver(
    private val decorView: View,
    private val focusListener: FocusChangeListener,
    private val watchedTextViews: MutableSet<TextView>,
    private val typingWatcher: TypingWatcher,
) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // Removing a listener from a ViewTreeObserver that is no longer alive throws, hence the
        // check.
        if (decorView.viewTreeObserver.isAlive) {
            decorView.viewTreeObserver.removeOnGlobalFocusChangeListener(focusListener)
        }
        watchedTextViews.forEach { it.removeTextChangedListener(typingWatcher) }
        watchedTextViews.clear()
    }
}
