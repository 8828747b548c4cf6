/*
 * Tracks live activities and applies the security level's screenshot policy to each window, under
 * a shared key, when the activity is created. The initializer registers it as lifecycle callbacks
 * and reads its activity list. The companion separately marks single screens secure under unique
 * keys and returns a release callback that acts only once.
 */
package io.element.android.libraries.teamchat

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.element.android.libraries.androidutils.ui.TeamChatSecureWindow
import kotlinx.coroutines.CoroutineScope

class TeamChatSecureWindows(
    val securityLevel: DefaultTeamChatSecurityLevel,
    scope: CoroutineScope,
) : Application.ActivityLifecycleCallbacks {
    /**
     * Added on create and removed on destroy, so it holds the activities that are created but not
     * yet destroyed.
     */
    val activities = mutableListOf<Activity>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
        val policy = securityLevel.currentPolicy
        // Uses the policy at creation time, so after the level is relaxed, a recreated activity
        // gets secure = false for this key.
        TeamChatSecureWindow.setSecure(
            window = activity.window,
            key = KEY_SECURITY_LEVEL,
            secure = policy.blocksScreenshots,
        )
    }

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    companion object {
        internal const val KEY_SECURITY_LEVEL = "security_level"

        var nextProtectedScreen: Long = 0

        /** Marks the activity's window as secure and returns a callback that releases it again. */
        @JvmStatic
        fun protect(activity: AppCompatActivity): () -> Unit {
            val window = activity.window
            // Each call takes a fresh key, e.g. protected_screen_0 then protected_screen_1, so
            // releasing one screen leaves the other screens' flags in place.
            val key = "protected_screen_" + nextProtectedScreen++
            TeamChatSecureWindow.setSecure(window, key, true)
            var released = false
            val release: () -> Unit = {
                if (!released) {
                    released = true
                    TeamChatSecureWindow.setSecure(window, key, false)
                }
            }
            // Recents thumbnails are disabled only on API 33 and above, and the release callback
            // does not turn them back on.
            if (Build.VERSION.SDK_INT >= 33) {
                activity.setRecentsScreenshotEnabled(false)
            }
            return release
        }
    }
}
