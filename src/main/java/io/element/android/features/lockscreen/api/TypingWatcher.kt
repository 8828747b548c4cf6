/*
 * Counts every text change in a watched field as user interaction for the lock screen service; the
 * before and after callbacks do nothing.
 */
package io.element.android.features.lockscreen.api

import android.text.Editable
import android.text.TextWatcher
import io.element.android.features.lockscreen.impl.DefaultLockScreenService

class TypingWatcher(
    private val service: LockScreenService,
) : TextWatcher {
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

    /**
     * The cast requires DefaultLockScreenService; other implementations throw ClassCastException.
     */
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        (service as DefaultLockScreenService).onUserInteraction()
    }

    override fun afterTextChanged(editable: Editable?) = Unit
}
