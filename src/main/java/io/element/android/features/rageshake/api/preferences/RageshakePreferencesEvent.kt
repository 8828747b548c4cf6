/*
 * The user's changes to shake-to-report: turning it on or off, and its sensitivity.
 */
package io.element.android.features.rageshake.api.preferences

sealed interface RageshakePreferencesEvent {
    data class SetIsEnabled(val isEnabled: Boolean) : RageshakePreferencesEvent

    data class SetSensitivity(val sensitivity: Float) : RageshakePreferencesEvent
}
