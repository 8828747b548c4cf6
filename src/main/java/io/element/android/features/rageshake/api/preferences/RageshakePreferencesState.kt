package io.element.android.features.rageshake.api.preferences

data class RageshakePreferencesState(
    /** Bug reports can be sent (a bug report server is set). */
    val isFeatureEnabled: Boolean,
    /** Shaking the phone offers to report a bug. */
    val isEnabled: Boolean,
    /** The phone can hear shakes (it has an accelerometer). */
    val isSupported: Boolean,
    /** From 0 (a light shake is enough) to 1 (a hard one is needed). */
    val sensitivity: Float,
    val eventSink: (RageshakePreferencesEvent) -> Unit,
)
