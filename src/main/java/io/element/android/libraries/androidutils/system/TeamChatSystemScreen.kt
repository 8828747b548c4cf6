package io.element.android.libraries.androidutils.system

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import io.element.android.libraries.core.TeamChatAppHandoff
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicInteger

/**
 * Opens TeamChat system screens as separate activities, launched through a one-shot
 * activity result launcher registered on the hosting [ComponentActivity] whenever one can be found.
 */
object TeamChatSystemScreen {

    /**
     * Most-recently-resumed [ComponentActivity], used as a fallback when the [Context] given to
     * [open] isn't an activity itself.
     */
    @Volatile
    var resumedActivity: WeakReference<ComponentActivity>? = null

    /** Per-call suffix, so two consecutive `register()` calls on the same activity can't collide on the registry's string key. */
    private val nextKey = AtomicInteger(0)

    /**
     * Opens [intent] from the activity behind [context], or from [resumedActivity] if [context]
     * doesn't wrap one.
     */
    fun open(context: Context, intent: Intent) {
        // An activity wrapped by the given context takes priority. The remembered one is used only
        // while it is not finishing or destroyed.
        val activity = context.asActivity()
            ?: resumedActivity?.get()?.takeIf { it.isReallyAlive() }

        if (activity == null) {
            // No activity to register a result launcher against: fall back to a plain NEW_TASK launch.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        openFrom(activity, intent)
    }

    fun openFrom(activity: ComponentActivity, intent: Intent) {
        // Launched from an activity, so the intent must not start a new task.
        intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()

        // The result callback must reference the launcher it belongs to, so the variable is
        // declared before register() returns.
        lateinit var launcher: ActivityResultLauncher<Intent>

        launcher = activity.activityResultRegistry.register(
            /* key = */ "teamchat_system_screen_${nextKey.incrementAndGet()}",
            ActivityResultContracts.StartActivityForResult(),
        ) { _ ->
            // The screen has returned: clear the handoff state and release the one-shot launcher.
            TeamChatAppHandoff.isAwaitingResult = false
            // Unregistering frees the unique key, so each open leaves no entry behind in the
            // registry.
            launcher.unregister()
        }
        // Record the handoff instant right before launching.
        TeamChatAppHandoff.announcedAt = System.nanoTime()
        TeamChatAppHandoff.isAwaitingResult = true
        try {
            launcher.launch(intent)
        } catch (e: Exception) {
            // If launch throws, no screen was shown. The handoff timestamp is cleared and the
            // launcher released before the error propagates.
            TeamChatAppHandoff.announcedAt = null
            TeamChatAppHandoff.isAwaitingResult = false
            launcher.unregister()
            throw e
        }
    }

    // Unwraps ContextWrappers until a ComponentActivity is found.
    private tailrec fun Context.asActivity(): ComponentActivity? = when (this) {
        is ComponentActivity -> this
        is ContextWrapper -> baseContext.asActivity()
        else -> null
    }

    private fun ComponentActivity.isReallyAlive(): Boolean = !isFinishing && !isDestroyed
}
