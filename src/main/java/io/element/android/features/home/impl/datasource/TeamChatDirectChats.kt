/*
 * Keeps per-instance state for work on the client's rooms: a coroutine mutex, a concurrent set of
 * room IDs already handled, and a lenient JSON parser.
 */
package io.element.android.features.home.impl.datasource

import io.element.android.libraries.matrix.impl.RustMatrixClient
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.Json

internal class TeamChatDirectChats(
    private val client: RustMatrixClient,
    private val sessionCoroutineScope: CoroutineScope,
) {

    private val mutex = kotlinx.coroutines.sync.Mutex()

    /** Rooms already handled by this instance. */
    private val handledRoomIds = ConcurrentHashMap.newKeySet<String>()

    /**
     * Ignoring unknown keys lets decoding succeed when the input has fields the target type does
     * not declare.
     */
    private val json = Json { ignoreUnknownKeys = true }

}
