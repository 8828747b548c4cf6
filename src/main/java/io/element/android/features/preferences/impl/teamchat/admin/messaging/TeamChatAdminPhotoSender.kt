package io.element.android.features.preferences.impl.teamchat.admin.messaging

import io.element.android.libraries.mediaupload.impl.DefaultMediaOptimizationConfigProvider
import io.element.android.libraries.mediaupload.impl.DefaultMediaSenderRoomFactory

/**
 * What an admin message's photo is sent with: the media sender's room factory and the media
 * optimisation settings, as the admin tool screen hands them to the direct messenger.
 */
class TeamChatAdminPhotoSender(
    val roomFactory: DefaultMediaSenderRoomFactory,
    val optimizationConfigProvider: DefaultMediaOptimizationConfigProvider,
)
