package io.element.android.features.preferences.impl.root

/** What the settings list sends to its presenter. */
sealed interface PreferencesRootEvent {
    /** A tap on the version line under the list; enough of them turn the developer settings on. */
    data object OnVersionInfoClick : PreferencesRootEvent

    /** Opens or closes the section of the other accounts signed in on this phone. */
    data object ToggleOtherAccountsExpanded : PreferencesRootEvent

    /** A tap on another account of this phone, which the app then shows. */
    data class SwitchToSession(val sessionId: String) : PreferencesRootEvent
}
