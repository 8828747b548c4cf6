package io.element.android.appnav

import androidx.compose.ui.input.pointer.PointerInputEventHandler

/** Keeps awaiting Main-pass pointer events for as long as the pointer input is attached. */
internal val TeamChatIntroPointerHandler: PointerInputEventHandler = PointerInputEventHandler {
    // Consumes nothing; it holds the Main pass open until the pointer input is cancelled.
    awaitPointerEventScope { awaitMainPointerEvents() }
}
