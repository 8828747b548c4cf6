package io.element.android.features.preferences.impl.moderation

import io.element.android.libraries.matrix.impl.RustMatrixClient
import io.element.android.libraries.matrix.impl.media.RustMediaPreviewService
import io.element.android.libraries.designsystem.utils.snackbar.SnackbarDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The account's media preview config, read and written through the account's [RustMediaPreviewService]: while invites'
 * avatars are hidden its "invite_avatars" is "off". The settings' moderation screen writes it, the room list reads it.
 */
class DefaultMediaPreviewConfigStateStore(
    private val mediaPreviewService: RustMediaPreviewService,
) {
    constructor(client: RustMatrixClient) : this(RustMediaPreviewService(client))

    /** The form the graph builds (IntentResolver case 6); nothing here is launched or told in a snackbar yet. */
    constructor(
        @Suppress("UNUSED_PARAMETER") coroutineScope: CoroutineScope,
        mediaPreviewService: RustMediaPreviewService,
        @Suppress("UNUSED_PARAMETER") snackbarDispatcher: SnackbarDispatcher,
    ) : this(mediaPreviewService)

    suspend fun hideInviteAvatars(): Boolean = mediaPreviewService.hideInviteAvatars().getOrDefault(false)

    suspend fun setHideInviteAvatars(hide: Boolean): Result<Unit> = mediaPreviewService.setHideInviteAvatars(hide)
}
