package io.element.android.features.preferences.impl.root

class PreferencesRootViewLambda5 : () -> Unit {
    val classId: Int
    val state: PreferencesRootState

    constructor(state: PreferencesRootState, classId: Int) {
        this.classId = classId
        this.state = state
    }

    // Variant 0 reports a click on the version info, any other variant toggles the other accounts list.
    override fun invoke() {
        // Any classId other than 0, not only 1, falls through to the toggle. A new variant needs
        // its own branch before else.
        when (classId) {
            0 -> state.eventSink.invoke(PreferencesRootEvent.OnVersionInfoClick)
            else -> state.eventSink.invoke(PreferencesRootEvent.ToggleOtherAccountsExpanded)
        }
    }
}
