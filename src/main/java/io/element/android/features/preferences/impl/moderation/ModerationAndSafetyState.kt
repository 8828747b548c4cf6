package io.element.android.features.preferences.impl.moderation

import io.element.android.libraries.architecture.AsyncAction

/** The moderation and safety screen: invite avatars and what the user shares of their presence. */
data class ModerationAndSafetyState(
    @JvmField val mediaPreviewConfigState: MediaPreviewConfigState,
    @JvmField val isSharePresenceEnabled: Boolean,
    @JvmField val eventSink: (ModerationAndSafetyEvent) -> Unit,
)

/** Whether the avatars of rooms the user is invited to stay hidden, and the change being saved. */
data class MediaPreviewConfigState(
    @JvmField val hideInviteAvatars: Boolean,
    @JvmField val setHideInviteAvatarsAction: AsyncAction<Unit>,
)
