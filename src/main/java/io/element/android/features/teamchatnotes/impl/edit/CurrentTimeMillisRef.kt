/*
 * Wraps System.currentTimeMillis as a function value and reads the clock again on every call.
 */
package io.element.android.features.teamchatnotes.impl.edit

class CurrentTimeMillisRef : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
