/*
 * Turns a one-argument handler into a no-argument click callback. It reads `state.myUser` each
 * time it is invoked, so the handler gets the user current at click time, not at creation time.
 */
package io.element.android.features.preferences.impl.root

class PreferencesRootViewLambda4 : () -> Unit {
    val classId: Int
    val handler: (Any?) -> Unit
    val state: PreferencesRootState

    constructor(handler: (Any?) -> Unit, state: PreferencesRootState, classId: Int) {
        this.classId = classId
        this.handler = handler
        this.state = state
    }

    // Both variants pass the current user to the handler.
    override fun invoke() {
        when (classId) {
            0 -> handler.invoke(state.myUser)
            else -> handler.invoke(state.myUser)
        }
    }
}
