package io.element.android.features.teamchatnotes.impl.edit

import androidx.compose.runtime.withFrameNanos
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.impl.roomlist.RustRoomListService

/**
 * Pide el foco para [BlocksEditorController.pendingFocus], esperando un frame antes de
 * cada intento. Como mucho tres intentos; después se limpia el foco pendiente.
 */
suspend fun focusPendingBlock(controller: BlocksEditorController) {
    val focus = controller.pendingFocus ?: return
    var remaining = 3
    while (true) {
        // Wait a frame first, so the block's field can be composed and attach its requester before
        // requestFocus is called.
        withFrameNanos {}
        val focused = runCatching {
            controller.requesterFor(focus.blockId).requestFocus()
        }.isSuccess
        if (focused) break
        // Gives up after three attempts.
        if (--remaining <= 0) break
    }
    // Cleared whether or not focus was taken, so a failed request is not retried later.
    controller.pendingFocus = null
}

/**
 * Vuelve a construir el resumen de cada sala de la lista a partir de su entrada en la
 * lista de salas. Si no hay sala o resumen, la entrada se queda como estaba.
 */
suspend fun refreshRoomSummaries(
    summaries: MutableList<RoomSummary>,
    rooms: RustRoomListService,
) {
    for (i in summaries.indices) {
        val summary = summaries[i]
        val room = rooms.roomOrNull(summary.roomId) ?: continue
        val fresh = rooms.buildSummaryForRoomListEntry(room) ?: continue
        summaries[i] = fresh
    }
}
