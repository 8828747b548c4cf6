package io.element.android.features.preferences.impl.moderation

import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService

/**
 * The account's media preview config, read and written through the account's [RustMediaPreviewService]: while invites'
 * avatars are hidden its "invite_avatars" is "off". The settings' moderation screen writes it, the room list reads it.
 */
class DefaultMediaPreviewConfigStateStore(
    private val mediaPreviewService: RustMediaPreviewService,
) {
    constructor(client: RustMatrixClient) : this(RustMediaPreviewService(client))

    suspend fun hideInviteAvatars(): Boolean = mediaPreviewService.hideInviteAvatars().getOrDefault(false)

    suspend fun setHideInviteAvatars(hide: Boolean): Result<Unit> = mediaPreviewService.setHideInviteAvatars(hide)
}
