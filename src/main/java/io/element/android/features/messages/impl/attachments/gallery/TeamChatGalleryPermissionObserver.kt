/*
 * Keeps the picker's permission state in line with the system when the screen returns to the
 * foreground. On each ON_RESUME it reads the current access for accessKind and sends it as a
 * Resumed event to the shared permission handler. That handler writes the same permissionState and
 * requestCount the picker body reads. All other lifecycle events are ignored.
 */
package io.element.android.features.messages.impl.attachments.gallery

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * This does nothing until it is added to a lifecycle, and it keeps context for as long as it is
 * registered.
 */
class TeamChatGalleryPermissionObserver(
    private val accessKind: Int,
    private val context: Context,
    private val permissionState: MutableState<TeamChatGalleryPermissionState>,
    private val requestCount: MutableIntState,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // Re-check access every time the picker comes back to the foreground.
            teamChatGalleryPickerOnPermissionEvent(
                permissionState = permissionState,
                requestCount = requestCount,
                event = TeamChatGalleryPermissionEvent.Resumed(
                    teamChatGalleryPickerCurrentAccess(context, accessKind),
                ),
            )
        }
    }
}
