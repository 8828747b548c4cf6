package io.element.android.libraries.mediapickers.api

/** Opens a picker; what was picked reaches the callback it was registered with. */
fun interface PickerLauncher {
    fun launch()
}
