/*
 * While locked, turns off recents screenshots on API 33 and above; on older versions it calls
 * TeamChatSecureWindow.setSecure with the app_lock key.
 */
package io.element.android.features.lockscreen.api

import android.os.Build
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow
import io.element.android.x.TeamChatMainActivity

internal suspend fun handleSecureFlag(activity: TeamChatMainActivity, isLocked: Boolean) {
    // setRecentsScreenshotEnabled exists only from API 33 (Tiramisu).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        activity.setRecentsScreenshotEnabled(!isLocked)
    } else {
        TeamChatSecureWindow.setSecure(
            window = activity.window,
            key = "app_lock",
            secure = isLocked,
        )
    }
}
