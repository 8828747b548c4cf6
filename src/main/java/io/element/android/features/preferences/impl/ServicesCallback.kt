package io.element.android.features.preferences.impl

import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId

/** What the services screen and the push history ask of their parent: to open the admin's chat an order was left in, or a push's chat at its event. */
interface ServicesCallback : Plugin {
    fun openChat(roomId: RoomId, eventId: EventId? = null)
}
