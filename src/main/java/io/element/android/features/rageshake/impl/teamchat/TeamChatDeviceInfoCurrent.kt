package io.element.android.features.rageshake.impl.teamchat

import android.os.Build
import java.util.Locale

/** The device this process runs on, as a problem report describes it. */
fun TeamChatDeviceInfo.Companion.current(): TeamChatDeviceInfo = TeamChatDeviceInfo(
    androidRelease = Build.VERSION.RELEASE.orEmpty(),
    androidSdk = Build.VERSION.SDK_INT,
    model = Build.MODEL.orEmpty(),
    manufacturer = Build.MANUFACTURER.orEmpty(),
    language = Locale.getDefault().toLanguageTag(),
)
