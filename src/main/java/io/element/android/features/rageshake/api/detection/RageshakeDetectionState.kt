package io.element.android.features.rageshake.api.detection

import io.element.android.features.rageshake.api.preferences.RageshakePreferencesState

data class RageshakeDetectionState(
    /** The phone was shaken: a picture of the screen is to be taken. */
    val takeScreenshot: Boolean,
    /** The offer to report a bug is shown. */
    val showDialog: Boolean,
    val isStarted: Boolean,
    val preferenceState: RageshakePreferencesState,
    val eventSink: (RageshakeDetectionEvent) -> Unit,
)
